/*
 * Feeds banner images into a paging view from a list of ViewPagerModel entries, building one
 * ImageView per position. Each image is loaded with Glide. When tapped, the banner opens its skip
 * URL in a web page after adding doctor and app parameters, and it also reports the click to the
 * server and logs an event.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.PrivanoPageAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.more.WebFragment;

import java.util.ArrayList;

public class MyPagerAdapter extends PrivanoPageAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setData; setData stores the caller's list itself.
	 */
	private ArrayList<ViewPagerModel> datalist = new ArrayList<ViewPagerModel>();
	private FragmentActivity activity;

	public MyPagerAdapter(Context context, FragmentActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	/**
	 * 设置数据
	 * 
	 * @param datalists
	 */
	public void setData(ArrayList<ViewPagerModel> datalists) {
		this.datalist = datalists;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Wraps any position, negative ones included, into the list range: with 3 banners,
		// position 7 gives 1 and -1 gives 2. The list must not be empty, since a modulus by zero
		// would throw.
		final int finalPosition = (position % datalist.size() + datalist.size()) % datalist.size();
		Glide.with(ActivityMain.staticAcitivity).load(datalist.get(finalPosition).getBannerImgUrl()).placeholder(R.drawable.type_default4).into(imageView);

		// The doctor ID is read when the view is built, not at click time.
		final String doctorId = ConfigUserManager.getDoctorId(context);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Banners without a skip URL still display but ignore taps.
					if (TextUtils.isEmpty(MyPagerAdapter.this.datalist.get(finalPosition).getSkipUrl())) {
						return;
					}
					String url = "";
					// Parameters are joined with & when the URL already has a query and with ?
					// otherwise, so "a.html?x=1" becomes "a.html?x=1&doctorId=...&appType=1".
					if (MyPagerAdapter.this.datalist.get(finalPosition).getSkipUrl().contains("?")) {
						url = MyPagerAdapter.this.datalist.get(finalPosition).getSkipUrl() + "&doctorId=" + doctorId + "&appType=1";
					} else {
						url = MyPagerAdapter.this.datalist.get(finalPosition).getSkipUrl() + "?doctorId=" + doctorId + "&appType=1";
					}
					String title = MyPagerAdapter.this.datalist.get(finalPosition).getTitle();
					requestClick(MyPagerAdapter.this.datalist.get(finalPosition).getBannerId());
					PrivanoLog.onEvent("10036", MyPagerAdapter.this.datalist.get(finalPosition).getBannerId());
					WebFragment.bannerDetailWebViewFragment(activity, url, title);

				} catch (Exception e) {
					// Any failure while building or opening the link is printed and swallowed, so
					// a tap never propagates an exception.
					e.printStackTrace();
				}
			}
		});
		return imageView;
	}

	/**
	 * Reports a banner click as an uncached POST of the banner id with type "2"; the response is
	 * not used, and failures are dropped by returning true.
	 */
	public void requestClick(String bannerId) {
		ObjectLoader<String> updataDataLoader = new ObjectLoader<String>();
		updataDataLoader.putPostValue("id", bannerId);
		updataDataLoader.putPostValue("type", "2");
		updataDataLoader.setNeedCache(false);
		updataDataLoader.setThreadId(2);
		updataDataLoader.loadObject(String.class, ConfigUrlManager.POST_SPLASH_SCREEN_CLICK, updataDataLoader.new CallBack() {
			@Override
			public void onBodyObjectSuccess(boolean isFromCache, String obj) {
				super.onBodyObjectSuccess(isFromCache, obj);

			}

			@Override
			public boolean onFail(int i) {
				return true;
			}
		});
	}

}
