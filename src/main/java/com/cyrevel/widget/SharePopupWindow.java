/*
 * Bottom popup with four share targets whose clicks all go to one caller listener. isShare
 * switches the fourth slot: when true the Weibo entry shows and the save-local slot becomes a QQ
 * entry; when false Weibo is hidden and the slot shows the save-local icon and text. Clicks on the
 * share_pop_layout area and finger releases on the root view reset ActivityMain.staticAcitivity's
 * window alpha to 1.0 and dismiss.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.tool.Util;

public class SharePopupWindow extends PopupWindow
{
	private TextView tv_wxFriend;
	private TextView tv_wxCircle;
	private TextView tv_saveLocal;
	private TextView tv_sinaWeibo;
	private View mMenuView;

	public SharePopupWindow(Context context, View.OnClickListener itemsOnClick, boolean isShare)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popupwindow_layout, null);
		mMenuView.findViewById(R.id.share_pop_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				WindowManager.LayoutParams lp = ActivityMain.staticAcitivity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				ActivityMain.staticAcitivity.getWindow().setAttributes(lp);
				dismiss();
			}
		});

		tv_wxFriend = (TextView) mMenuView.findViewById(R.id.share_wx_friend);
		tv_wxCircle = (TextView) mMenuView.findViewById(R.id.share_wx_circle);
		tv_sinaWeibo = (TextView) mMenuView.findViewById(R.id.share_weibo);
		tv_saveLocal = (TextView) mMenuView.findViewById(R.id.share_save_local);
		// The slot keeps id share_save_local in both modes, so a listener keyed on that id must
		// know isShare to tell QQ from saving locally.
		if (isShare){
			tv_sinaWeibo.setVisibility(View.VISIBLE);
			tv_saveLocal.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_qq_share, 0, 0);
			tv_saveLocal.setText("QQ");
		}else{
			tv_sinaWeibo.setVisibility(View.GONE);
			tv_saveLocal.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_save_local, 0, 0);
			tv_saveLocal.setText(Util.getContextRes().getString(R.string.save_local));
		}
		// Clicks on these items reach only itemsOnClick; nothing here dismisses the popup or
		// restores the window alpha for them.
		tv_wxFriend.setOnClickListener(itemsOnClick);
		tv_wxCircle.setOnClickListener(itemsOnClick);
		tv_saveLocal.setOnClickListener(itemsOnClick);
		tv_sinaWeibo.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(Util.getContextRes().getColor(android.R.color.transparent));
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Consumes every touch that reaches the root and dismisses on any ACTION_UP there,
			// restoring the window alpha first.
			public boolean onTouch(View v, MotionEvent event)
			{

				int height = mMenuView.findViewById(R.id.share_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					WindowManager.LayoutParams lp = ActivityMain.staticAcitivity.getWindow().getAttributes();
					lp.alpha = 1.0f;
					ActivityMain.staticAcitivity.getWindow().setAttributes(lp);
					dismiss();
				}
				return true;
			}
		});

	}

}
