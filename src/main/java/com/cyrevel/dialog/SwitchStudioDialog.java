/*
 * Shows a list popup anchored to the top of the window, filled from a caller-supplied adapter, and
 * reports the tapped row position. A position type chooses both the background art and the
 * horizontal gravity. The Builder takes the context, adapter and type up front. Each create(x, y)
 * call inflates a fresh layout, picks the background, caps the list height, places the window
 * using the offsets, and returns a new CustomDialog. Row taps reach the Builder's onItemClick,
 * which forwards only the row position to the registered ItemClickListenner.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privano.PrivanoBaseAdapter;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;

public class SwitchStudioDialog extends Dialog {

	public SwitchStudioDialog(Context context) {
		super(context);

	}

	public SwitchStudioDialog(Context context, int theme) {
		super(context, theme);

	}

	protected SwitchStudioDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	/**
	 * Position types for the Builder; any type value other than these four falls through to the
	 * right-aligned background and gravity.
	 */
	public static int LEFT_OF_WINDOW = 1;
	public static int CENTER_OF_WINDOW = 2;
	public static int RIGHT_OF_WINDOW = 3;
	public static int RIGHT_OF_WINDOW_SMALL = 4;
	
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements AdapterView.OnItemClickListener {

		private Context context;
		/**
		 * This default is overwritten by the constructor, which is the only place type is
		 * assigned.
		 */
		private int type = LEFT_OF_WINDOW;
		private PrivanoBaseAdapter adapter;
		public Builder(Context context,PrivanoBaseAdapter adapter,int type) {
			this.context = context;
			this.adapter = adapter;
			this.type = type;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create(int x, int y) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			layout = inflater.inflate(R.layout.switch_studio_dialog, null);
			LinearLayout lvBg = (LinearLayout)layout.findViewById(R.id.lv_bg);
			listView = (ListView)layout.findViewById(R.id.studio_lv_list);
			//根据位置更改背景图片
			if(type == LEFT_OF_WINDOW){
				lvBg.setBackgroundResource(R.drawable.list_left_bg);
			}else if(type == CENTER_OF_WINDOW){
				lvBg.setBackgroundResource(R.drawable.list_center_bg);
			}else if(type == RIGHT_OF_WINDOW_SMALL){
				lvBg.setBackgroundResource(R.drawable.list_right_bg_small);
			}else{										
				lvBg.setBackgroundResource(R.drawable.list_right_bg);
			}			
			// With a null adapter the list stays empty and no item listener is attached, so taps
			// are never reported.
			if(adapter!=null){
				listView.setAdapter(adapter);
				// With five or more rows the list height is fixed at 240dp converted to pixels,
				// and with fewer rows it keeps the layout's own height. For example, 4 rows keep
				// the layout height, while 5 or 50 rows get 240dp and scroll.
				if(adapter.getCount()>=5){
					//某些时候  需要解决  最大高度的 问题 
					ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
					layoutParams.height = Util.dip2px(DoctorApplication.getInstance(), 240);
					listView.setLayoutParams(layoutParams);
				}
				listView.setOnItemClickListener(this);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			dialog.addContentView(layout, params);
			dialog.setContentView(layout);

			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.horizontalMargin = 0;
			// RIGHT_OF_WINDOW_SMALL and any unknown type share the right-top gravity; only their
			// backgrounds differ.
			if(type == LEFT_OF_WINDOW){
				window.setGravity(Gravity.LEFT|Gravity.TOP );
			}else if(type == CENTER_OF_WINDOW){
				window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			}else{
				window.setGravity(Gravity.RIGHT | Gravity.TOP);
			}
			// Because a gravity is set, x and y act as offsets from the anchored edges. With
			// Gravity.RIGHT, a larger x moves the window further in from the right edge.
			lp.x = x;
			lp.y = y;
			window.setAttributes(lp);
			return dialog;
		}

		private View layout;
		private ListView listView;
		private ItemClickListenner listenner;
		public void setOnItemClickListenner(ItemClickListenner itemClickListener){
			listenner = itemClickListener;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the row index is passed on; the parent, view and id are dropped.
			if(listenner!=null)
				listenner.onItemClick(position);
		}
		/**
		 * 接口回调 
		 */
		public interface ItemClickListenner{
			public void onItemClick(int pos);
		}
	}

}
