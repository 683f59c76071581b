/*
 * Hosts a web page inside the app and bridges it to native screens: static launchers put the URL,
 * title and optional share, member and flag values into a Bundle, and onLaunch/init read them
 * back, set up the WebView and load the URL. Page script calls into JSClient on a non-UI thread,
 * and those calls reach the UI through mHandler or ThreadHandler.postUiThread, which open sharing,
 * certification, wallet or studio screens. CustomWebViewClient keeps links on the starting host
 * inside the WebView and hands others to the system. xWebChromeClient swaps fullscreen video into
 * video_view. Back handling first asks the page to stop playback, then goes back in history or
 * leaves the screen.
 */
package com.cyrevel.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.bonus.PersonalBonusFragment;
import com.cyrevel.ui.bonus.PersonalWalletFragment;
import com.cyrevel.ui.discover.DiscoverReleaseSampleFrag;
import com.cyrevel.ui.doctorStudio.DoctorStudioDetailFrg;
import com.cyrevel.ui.index.IndexWorkbenchFragment;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;
import com.cyrevel.ui.patient.PatientQRCodeScanFragment;
import com.cyrevel.ui.share.ShareManager;
import com.cyrevel.ui.user.UserCertificationEditFragment;
import com.cyrevel.widget.SharePopupWindow;

/**
 * Lifecycle hooks onLaunch, onRceycle and onFragmentResult come from BaseFragment. Share and title
 * clicks arrive through the View.OnClickListener implementation.
 */
public class WebFragment extends BaseFragment implements View.OnClickListener {

	private WebView mWebView;
	private View xCustomView;
	private FrameLayout videoview;
	/**
	 * Kept from onShowCustomView so onHideCustomView can tell the WebView the fullscreen view is
	 * gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private String mUrl;
	/**
	 * Stays null until the page calls shareToFriend with a picture URL, and it is passed as-is to
	 * every share call.
	 */
	private String mShareImage=null;
	private String memberId;
	private ProgressBar mBar;
	private TextView title_view, title_text_right;
	/**
	 * shareTitle, shareContent and shareUrl are first filled from the launch arguments, with
	 * shareUrl taken from "inviteUrl". shareToFriend overwrites all three before the share window
	 * opens.
	 */
	private String shareTitle;
	private String shareContent;
	private String shareUrl;

	private String tabTitle;
	private SharePopupWindow sharePopupWindow;
	private View cover, notice;

	/**
	 * Read with a default of -1. Only the value 0 matters: backOperate then resets the title after
	 * going back in history.
	 */
	private int flag;

	private String isFrom;

	/**
	 * Static, so it is shared by every instance. It is passed through as the last argument to each
	 * UserCertificationEditFragment.newInstance call.
	 */
	private static String fromClassName;
	private static boolean isFromeInvite=false;
	/**
	 * Kept from onLaunch so onStop can remove the global layout listener it registered.
	 */
	AndroidBug5497Workaround debugUtil;
	/**
	 * Only builds the fragment with "url" and "title" arguments and does not navigate, unlike the
	 * static launchers below.
	 */
	public static WebFragment newInstance(String title, String url) {
		WebFragment frag = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * "bannerIn" makes init hide title_text_right.
	 */
	public static void bannerDetailWebViewFragment(FragmentActivity activity, String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("bannerIn",true);
		FragmentMrg.toFragment(activity, WebFragment.class, bundle, true);
	}

	/**
	 * A non-empty memberId changes the final back step: backOperate then opens the patient message
	 * station for that member instead of closing.
	 */
	public static void toFollowupWebViewFragment(FragmentActivity activity, String url, String title, String memberId) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("memberId", memberId);
		FragmentMrg.toFragment(activity, WebFragment.class, bundle, true);
	}

	/**
	 * inviteUrl is what gets shared, while url is what the WebView loads.
	 */
	public static void toDoctorInviteFragment(FragmentActivity activity,
											  String title, String inviteUrl, String url,
											  String shareTitle, String shareContent) {
		Bundle bundle = new Bundle();
		bundle.putString("inviteUrl", inviteUrl);
		bundle.putString("url", url);
		bundle.putString("shareTitle", shareTitle);
		bundle.putString("shareContent", shareContent);
		bundle.putString("title", title);
		FragmentMrg.toFragment(activity, WebFragment.class, bundle, true);

	}

	/**
	 * Passing 0 as flag makes back navigation inside the page reset the title to its fixed text.
	 */
	public static void toFunctionIntroduceFragment(FragmentActivity activity, String url, String title, int flag) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putInt("flag", flag);
		FragmentMrg.toFragment(activity, WebFragment.class, bundle, true);
	}

	public static void toTaskDetailFragment(FragmentActivity activity, String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		FragmentMrg.toFragment(activity, WebFragment.class, bundle, true);
	}

	public static void toDoctorStudioGuideFragment(FragmentActivity activity,String url, String title) {
		Bundle bundle=new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		FragmentMrg.toFragment(activity, WebFragment.class, bundle, true);

	}
	/**
	 * The hardware-acceleration flag is added to the host activity's window, so it applies to the
	 * whole activity and not just this view. init must run after the workaround is attached.
	 */
	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		debugUtil=AndroidBug5497Workaround.assistActivity(getActivity());
		init();
	}

	/**
	 * Builds a new popup on each call using the application context, with this fragment as its
	 * click listener. The cover layer stays visible while the popup is up and is hidden again by
	 * the dismiss listener.
	 */
	public void showShareWindow(){
		sharePopupWindow = new SharePopupWindow(DoctorApplication.getInstance(), this, true);
		sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				findViewById(R.id.layout_cover).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);
		sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onDestroyView() {


		super.onDestroyView();
	}

	/**
	 * Destroys the WebView when BaseFragment recycles the fragment. Nothing touches mWebView after
	 * that.
	 */
	@Override
	public void onRceycle() {
		super.onRceycle();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	/**
	 * The title argument must be present, because equalsIgnoreCase is called on it directly. The
	 * layout must also contain every id looked up here.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		shareTitle=getArgument().getString("shareTitle");
		shareContent=getArgument().getString("shareContent");
		shareUrl=getArgument().getString("inviteUrl");

		memberId = getArgument().getString("memberId");
		isFrom = getArgument().getString("isFrom");
		flag = getArgument().getInt("flag", -1);
		// getBoolean returns false when the key is absent, so only the banner launcher hides the
		// right title text.
		if (getArgument().getBoolean("bannerIn")){
			title_text_right= (TextView) findViewById(R.id.title_text_right);
			title_text_right.setVisibility(View.GONE);
		}
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.web_input).setVisibility(View.GONE);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		mUrl = getArgument().getString("url");
		tabTitle = getArgument().getString("tabTitle");
		String title = getArgument().getString("title");
		findViewById(R.id.tv_play).setOnClickListener(this);
		findViewById(R.id.tv_pause).setOnClickListener(this);
		title_view = (TextView) findViewById(R.id.title_name);
		title_view.setText(title);
		// The certification link in the title bar only appears when the page title matches the
		// certification title string, ignoring case.
		if (title.equalsIgnoreCase(Util.getContextRes().getString((R.string.doctor_certification_web_title)))) {
			findViewById(R.id.title_text_right).setVisibility(View.VISIBLE);
			findViewById(R.id.title_text_right).setOnClickListener(this);
		}
		mBar = (ProgressBar) findViewById(R.id.pro_loading);
		mBar.setProgress(0);
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.setVerticalScrollbarOverlay(true);
		WebSettings setings = mWebView.getSettings();
		setings.setUseWideViewPort(true);
		setings.setLoadWithOverviewMode(true);
		setings.setSupportZoom(true);
		setings.setBuiltInZoomControls(true);
		setings.setJavaScriptEnabled(true);

		// The bridge is exposed to page script under the name "js", so pages call
		// js.shareToFriend(...) and similar.
		mWebView.addJavascriptInterface(new JSClient(), "js");
		mWebView.setWebChromeClient(new xWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient());
		// Asks the page's own stopPlay function to stop playback. Nothing happens if the page
		// defines no such function.
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl("javascript:stopPlay()");

			}
		});
		mWebView.loadUrl(mUrl);



	}

	/**
	 * Not an override. A caller must forward key events here. BACK with WebView history steps back
	 * one page. Every other case is handed to the activity's onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return getActivity().onKeyDown(keyCode, event);
	}

	/**
	 * The four share ids belong to views in the SharePopupWindow, which was given this fragment as
	 * its listener.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				// When the screen was opened from the workbench, the left button behaves like
				// system back and can step back through page history. From anywhere else it leaves
				// the screen directly, whatever the history.
				if (IndexWorkbenchFragment.class.getSimpleName().equals(isFrom)) {
					onBackPress();
				} else {
					mWebView.loadUrl("javascript:stopPlay()");
					Util.closeInputKeyboard(getActivity());

					// The 500 ms delay runs after stopPlay is requested and the keyboard closes.
					// The WebView is destroyed only once the delay has passed.
					ThreadHandler.postUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.destroy();
							FragmentMrg.toBack(getActivity());
						}
					}, 500);
				}
				break;
			case R.id.title_text_right:
				toFragment(UserCertificationEditFragment.newInstance(ConfigUserManager.getDoctorVerifyStatus(DoctorApplication
						.getInstance()), true, "",fromClassName), true, true);
				break;
			case R.id.share_weibo:
				PrivanoLog.onEvent("10032", "");
				ShareManager.getInstance(getActivity()).shareArticle(ShareManager.WEIBO_SHARE, shareTitle, shareContent+" "+shareUrl, shareUrl, mShareImage);
				closeShareMenu();
				break;
			case R.id.share_wx_friend:
				PrivanoLog.onEvent("10032", "");
				ShareManager.getInstance(getActivity()).shareArticle("wxFriend", shareTitle, shareContent, shareUrl, mShareImage);
				closeShareMenu();
				break;
			case R.id.share_wx_circle:
				PrivanoLog.onEvent("10032", "");
				ShareManager.getInstance(getActivity()).shareArticle("wxMoments", shareTitle, shareContent, shareUrl, mShareImage);
				closeShareMenu();
				break;
			case R.id.share_save_local:
				PrivanoLog.onEvent("10032", "");
				// The save-local button shares through ShareManager.QQ_SHARE, the same as the
				// other share targets.
				ShareManager.getInstance(getActivity()).shareArticle(ShareManager.QQ_SHARE, shareTitle, shareContent, shareUrl, mShareImage);
				closeShareMenu();
				break;

		}
	}

	/**
	 * Bound to the main looper here, so JSClient calls from the bridge thread post message codes
	 * to run UI work. Codes: 1001 hides the cover. 1002 shows the cover and an existing popup, so
	 * sharePopupWindow must already be built. 1003 and 1005 open the release-sample and
	 * service-setting screens, but only for verified users. 1004 builds and shows the share
	 * window.
	 */
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					findViewById(R.id.layout_cover).setVisibility(View.GONE);
					break;
				case 1002:
					findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);
					sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
					break;
				//转向发布示例
				case 1003:
					if (checkDoctorVerify()){
						DiscoverReleaseSampleFrag.toFragment(getActivity());
					}
					break;
				case 1004:
					showShareWindow();
					break;
				//转向设置服务套餐页面
				case 1005:
					if (checkDoctorVerify()){
						toFragment(ServiceSettingContentFrag.class,null,true);
					}
					break;
			}
		}
	};



	/**
	 * Does nothing if the popup is not showing. Dismissing it also fires the dismiss listener,
	 * which hides the cover. Screen alpha is reset to fully opaque.
	 */
	private void closeShareMenu() {
		if (sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
			Util.setScreenAlpha(getActivity(),1f);
		}
	}

	/**
	 * Always returns true, so BaseFragment does no default back handling. The real step runs 500
	 * ms after stopPlay is requested.
	 */
	@Override
	public boolean onBackPress() {
		mWebView.loadUrl("javascript:stopPlay()");
		ThreadHandler.postUiThread(new Runnable() {
			@Override
			public void run() {
				backOperate();
			}
		}, 500);
		return true;
	}

	/**
	 * This is the order of back steps. Page history comes first. With no history, the screen
	 * closes when memberId is empty, and otherwise it moves on to the patient's message station.
	 */
	public void backOperate() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			// Going back only resets the title when flag is 0. A title set by getTabTitle
			// otherwise stays as it was.
			if (flag==0) {
				title_view.setText("功能介绍");
			}
		} else {
			if (TextUtils.isEmpty(memberId)) {
				mWebView.destroy();
				FragmentMrg.toBack(getActivity());
			} else {
				// pageTo picks the ask-content page. The WebView is not destroyed on this path.
				Bundle bundle = new Bundle();
				bundle.putString("memberId", memberId);
				bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
				FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
			}
		}
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.web_fragment;
	}

	private final class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The host is compared ignoring case. If mUrl has no host, every link goes to an
			// external intent.
			Uri target = Uri.parse(url);
			String host = Uri.parse(mUrl).getHost();
			if (host != null && host.equalsIgnoreCase(target.getHost())) {
				mWebView.loadUrl(url);
			} else {
				try {
					WebFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning true in both branches keeps the WebView from loading the URL itself. A
			// failed startActivity, such as no app to handle the link, is only printed.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * startPlay is requested after every finished load, including navigations inside the page.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWebView.loadUrl("javascript:startPlay()");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Fullscreen video is shown by hiding the WebView and putting the platform's view into
	 * video_view. Only one custom view is held at a time.
	 */
	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			if (mWebView != null)
				mWebView.setVisibility(View.GONE);

			// A second fullscreen request while one is already shown is answered by hiding it
			// right away through the new callback, and the held view is kept.
			if (xCustomView != null && callback != null) {
				callback.onCustomViewHidden();
			} else {
				if (view != null && videoview != null) {
					videoview.addView(view);
					xCustomView = view;
				}

				if (videoview != null) {
					videoview.setVisibility(View.VISIBLE);
				}

				if (callback != null) {
					xCustomViewCallback = callback;
				}
			}
		}

		/**
		 * Undoes onShowCustomView in reverse order. It returns early if nothing is shown, so
		 * repeated calls are harmless.
		 */
		@Override
		@SuppressLint("NewApi")
		public void onHideCustomView() {
			if (xCustomView == null || videoview == null)
				return;
			videoview.removeView(xCustomView);
			xCustomView.setVisibility(View.GONE);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			if (mWebView != null)
				mWebView.setVisibility(View.VISIBLE);
			if (xCustomViewCallback != null) {
				xCustomViewCallback.onCustomViewHidden();
			}
			// After fullscreen ends, the layout algorithm is set to NARROW_COLUMNS.
			WebSettings setting = mWebView.getSettings();
			if (setting != null) {
				setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			}
		}
	}

	/**
	 * An instance is added in init as "js". Annotated methods are called by WebView on a
	 * background thread, which is why UI work is posted.
	 */
	class JSClient {
		private static final int RESULT_RREFRUSH = 1;

		/**
		 * H5流程动作完成回调此方法
		 */
		@JavascriptInterface
		public void complete() {

		}

		/**
		 * 分享H5优课当成朋友圈
		 */
		@JavascriptInterface
		public void shareToFriend(String title, String summary, String picUrl, String destinationUrl){
			// These fields are written on the bridge thread and read later by onClick on the UI
			// thread, after message 1004 opens the window.
			shareTitle=title;
			shareContent=summary;
			shareUrl=destinationUrl;
			mShareImage=picUrl;
			mHandler.sendEmptyMessage(1004);
		}
		//调转到添加认证:
		@JavascriptInterface
		public void jumpToCertification(){
			toFragment(UserCertificationEditFragment.newInstance(ConfigUserManager.getDoctorVerifyStatus(DoctorApplication
					.getInstance()), true, "",fromClassName), true, true);

		}
		///调转到发布示例界面
		@JavascriptInterface
		public void jumpToReleaseSample(){
			mHandler.sendEmptyMessage(1003);
		}

		//调转到设置服务套餐页面
		@JavascriptInterface
		public void startSetServerPackage(){
			mHandler.sendEmptyMessage(1005);
		}

		//更新标题并记录对应页面的统计事件
		@JavascriptInterface
		public void getTabTitle(String title){
			// The title is stored first and applied on the UI thread. The previous page event is
			// always stopped, even if the new title matches none of the cases below.
			tabTitle=title;
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					title_view.setText(tabTitle);
					// Example: "体重指数" stops the old event and starts page022. A title matching no
					// case leaves no page event running.
					EventUtil.stopPageEvent();
					if ("血浆渗透压".equals(tabTitle)) {
						EventUtil.startPageEvent("page021", "血浆渗透压");
					} else if ("体重指数".equals(tabTitle)) {
						EventUtil.startPageEvent("page022", "体重指数");
					} else if ("内生肌酐清除率".equals(tabTitle)) {
						EventUtil.startPageEvent("page019", "内生肌酐清除率");
					} else if ("腰臀比".equals(tabTitle)) {
						EventUtil.startPageEvent("page020", "腰臀比");
					} else if (tabTitle.contains("肾小球过滤率")) {
						EventUtil.startPageEvent("page021", "肾小球过滤率");
					} else if ("非高密度脂蛋白".equals(tabTitle)) {
						EventUtil.startPageEvent("page022", "非高密度脂蛋白");
					}
				}
			});
		}

		@JavascriptInterface
		public void jumpToAddPatient(){
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					PatientQRCodeScanFragment.toFragment(getActivity(), true);
				}
			});
		}

		@JavascriptInterface
		public void jumpToPersonalBonus(){
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					PersonalBonusFragment.toFragment(getActivity(), "0", false);
				}
			});
		}

		@JavascriptInterface
		public void jumpToPersonalWallet(){
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					PersonalWalletFragment.toFragment(getActivity(), "0", 1);
				}
			});
		}

		@JavascriptInterface
		public void jumpToDoctorStudio(){
			// The guide flag is set on the bridge thread before navigation is posted, so it is
			// already set if the studio screen reads it.
			ConfigUserManager.setHasEnterStudioGuide(1);
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					DoctorStudioDetailFrg.toFragment(getActivity(), false, null);
				}
			});
		}

		/**
		 * Reads the device id from TelephonyManager through the application context. The result
		 * may be null, depending on device and permissions.
		 */
		public String getIMEI() {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}

		public String getIMSI() {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		}

		/**
		 * Opens the messaging app addressed to phoneNum, with content prefilled as "sms_body". It
		 * is not sent automatically.
		 */
		public void sendSMS(String phoneNum,String content){
			Uri uri = Uri.parse(String.format("smsto:%s",phoneNum));
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", content);
			WebFragment.this.startActivity(it);
		}
		public void callbackSucces(String resultCode,String msg){

		}

		public void callbackFail(String resultCode,String msg){

		}

		/**
		 * msg is shown and title is not used. The single button uses a fixed label and closes the
		 * dialog.
		 */
		public void showAlert(String title,String msg){
			new PrivanoAlertDialog.Builder(getActivity()).
					setMessage(msg).
					setPositiveButton("提示", null).create().show();
		}

		/**
		 * ACTION_CALL dials right away instead of opening the dialer, and the system only allows
		 * that with the call permission.
		 */
		public void callPhone(String phoneNum) {
			// 用intent启动拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNum));
			getActivity().startActivity(intent);
		}

		/**
		 * time is only parsed. The toast always uses the short duration.
		 */
		public void showToast(String time,String msg){
			getInt(time);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * 关闭页面
		 */
		public void close(String resulteCode) {
			System.out.println("---->close<-----");
			// Result code 1 keeps the page open. Any other value closes it, including text that
			// does not parse. For example, "0" and "abc" (which parses to -12306) both close,
			// while "1" stays.
			int result = getInt(resulteCode);
			switch (result) {
				case 1:

					break;
				default:
					FragmentMrg.toBack(WebFragment.this);
					break;
			}

		}

		/**
		 * 转换成int类型
		 */
		private int getInt(String code) {
			// This is returned when parsing fails, including for null or non-numeric input.
			// Callers cannot tell it apart from a real -12306.
			int result = -12306;
			try {
				result = Integer.valueOf(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Removes the layout listener added in onLaunch, so onLaunch must have run first.
		super.onStop();
		debugUtil.removeGlobalLayoutListener();
	}

	/**
	 * 检查是否认证
	 */
	public boolean checkDoctorVerify() {
		// A status of 1 counts as verified and returns true. Any other status shows the
		// certification notice over a cover and returns false, so the caller skips its navigation.
		boolean b=false;
		int state = ConfigUserManager.getDoctorVerifyStatus(getActivity());
		if (state != 1) {
			notice = findViewById(R.id.certify_notice);
			cover = findViewById(R.id.layout_cover);
			TextView title = (TextView) notice.findViewById(R.id.notice_title);
			TextView content = (TextView) notice.findViewById(R.id.notice_content);
			TextView to_certify = (TextView) notice.findViewById(R.id.to_certify);

			title.setText("你还没有进行身份认证~");
			content.setText("即刻认证医师资格，赢取精美礼品。赶快行动吧！");

			notice.setVisibility(View.VISIBLE);
			cover.setVisibility(View.VISIBLE);
			// The listeners are set again on each failed check. Either one hides both notice and
			// cover, and only the button goes on to the certification screen.
			to_certify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notice.setVisibility(View.GONE);
					cover.setVisibility(View.GONE);
					toFragment(UserCertificationEditFragment.newInstance(ConfigUserManager.getDoctorVerifyStatus(DoctorApplication
							.getInstance()), true, "",fromClassName), true, true);

				}
			});
			cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notice.setVisibility(View.GONE);
					cover.setVisibility(View.GONE);
				}
			});
		} else {
			b=true;

		}
		return b;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A result from a child screen reloads the starting URL, which drops any navigation made
	 * inside the page.
	 */
	@Override
	public void onFragmentResult(Bundle data) {
		super.onFragmentResult(data);
		mWebView.loadUrl(mUrl);
	}
	/**
	 * title_view is only set in init, so this must be called after launch. It returns the current
	 * text, which getTabTitle or backOperate may have changed.
	 */
	public String getTitle() {
		return title_view.getText().toString();
	}
}
