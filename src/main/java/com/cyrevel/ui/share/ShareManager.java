/*
 * Shares an article link to WeChat friends, WeChat Moments, Weibo, QQ or SMS from one process-wide
 * instance. shareArticle stores the share fields through initShareConfig. WeChat targets are sent
 * directly through the WeChat API, sometimes after a background image download, while other
 * platforms open a OnekeyShare dialog or send an SMS. Share SDK callbacks and WeChat send steps
 * become message codes on a Handler bound to the thread that created the instance. That Handler
 * shows toasts, reports results through EventUtil and then frees the bitmap and any queued
 * messages. The fields describe only the current share and are overwritten by each call.
 */
package com.cyrevel.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.privano.util.IoUtils;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ShareManager implements PlatformActionListener{
	
	/**
	 * Keys compared case-insensitively with the platform argument. The WeChat and SMS keys are
	 * local strings, while Weibo and QQ reuse the share SDK platform names so they can go straight
	 * to OnekeyShare.setPlatform.
	 */
	public final static String WX_CHAT_FRIEND = "wxFriend";
	public final static String WX_MOMENTS = "wxMoments";
	public final static String WEIBO_SHARE = SinaWeibo.NAME;
	public final static String QQ_SHARE = QQ.NAME;
	public final static String SHARE_SEND_SMS = "shareSendSMS";
	
	private String platform;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private String shareURL;
	private String shareLocalImagePath;
	/**
	 * Downloaded and rescaled share image. It is set only in loadImageThenShare and recycled by
	 * releaseShareManager, so a non-null value means a remote image is held for the current share.
	 */
	private Bitmap bitmap;
	/**
	 * Drawable id read by initImagePath when it writes the local icon; zero selects the default
	 * share icon.
	 */
	private int resId;
	
	private static ShareManager shareManager;
	private Activity activity;
	/**
	 * Codes 1001 to 1004 report a finished, failed or cancelled share or a missing WeChat client;
	 * 2001 and 2002 start the WeChat send to a chat or to Moments.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1001:// 成功
					EventUtil.completeCircleEvent("true");
					Toast.makeText(activity, Util.getContextRes().getString(R.string.share_completed),Toast.LENGTH_SHORT).show();
				break;
				case 1002:// 失败
					EventUtil.completeCircleEvent("false");
					String expName = (String) msg.obj;
						if("QQClientNotExistException".equals(expName)){
							Toast.makeText(activity,Util.getContextRes().getString(R.string.qq_client_inavailable),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity,Util.getContextRes().getString(R.string.ssdk_recomm_share_failed),Toast.LENGTH_SHORT).show();
						}
				break;
				case 1003:// 取消
					EventUtil.completeCircleEvent("false");
					Toast.makeText(activity,Util.getContextRes().getString(R.string.share_canceled),Toast.LENGTH_SHORT).show();
				break;
				case 1004: // 未安装微信
					Toast.makeText(activity, Util.getContextRes().getString(R.string.wechat_client_inavailable),Toast.LENGTH_SHORT).show();
				break;
				case 2001: // 微信好友分享 
					shareWX(0);
				break;
				case 2002: // 微信朋友圈分享
					shareWX(1);
				break;
			}
			// Runs after every code, including after shareWX has sent its request, so each handled
			// step drops the held bitmap and all still-queued messages.
			ShareManager.this.releaseShareManager();
		};
	};
	/**
	 * Created with the application context, so the API object does not keep a reference to any
	 * activity.
	 */
	private IWXAPI wxApi = WXAPIFactory.createWXAPI(DoctorApplication.getInstance(), "YOUR_WX_APP_ID");

	/**
	 * Registration and writing the fallback icon happen only once, because the constructor is
	 * reached only through getInstance.
	 */
	private ShareManager(Activity activity){
		wxApi.registerApp("YOUR_WX_APP_ID");
		this.activity = activity;
		initImagePath();
	}

	/**
	 * Lazy singleton without synchronization. The activity is used only on first creation and
	 * later calls return the existing instance unchanged, so a new screen must call setActivity to
	 * receive the toasts and dialogs.
	 */
	public static ShareManager getInstance(Activity activity) {
		if (null == shareManager) {
			shareManager = new ShareManager(activity);
		}
		return shareManager;
	}

	/**
	 * Stores the current share, turning null or empty content into an empty string. For WeChat
	 * targets it also starts the send: with an image URL it downloads first, and without one it
	 * posts 2001 or 2002 at once so shareWX uses the local icon. For other platforms it only
	 * stores the fields.
	 */
	private void initShareConfig(String platform,String shareTitle,String shareContent,String shareURL,String shareImageUrl) {
		this.platform = platform;
		this.shareTitle = shareTitle;
		if(TextUtils.isEmpty(shareContent)){
			this.shareContent = "";
		}else{
			this.shareContent = shareContent;
		}
		this.shareURL = shareURL;
		this.shareImageUrl = shareImageUrl;
		
		if(platform.equalsIgnoreCase(WX_CHAT_FRIEND)
				|| platform.equalsIgnoreCase(WX_MOMENTS)){
			if(!TextUtils.isEmpty(shareImageUrl)) {
				loadImageThenShare(shareImageUrl);
			} else {
				if(platform.equalsIgnoreCase(WX_CHAT_FRIEND)){ // 如果获得微信分享的图片为null，则直接分享微信，图片为本地默认图片
					mHandler.sendEmptyMessage(2001);
				}else if(platform.equalsIgnoreCase(WX_MOMENTS)) {
					mHandler.sendEmptyMessage(2002);
				}
			}
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * WeChat targets are sent entirely by initShareConfig and only logged here. SMS sends the
	 * normalized content, and any other platform gets a OnekeyShare dialog whose result returns
	 * through this object's PlatformActionListener methods.
	 */
	public void shareArticle(String platform, String shareTitle,
			String shareContent, String shareURL, String shareImageUrl) {
		if(platform.equalsIgnoreCase(WX_MOMENTS)){
			// Moments uses the content as the title as well. A 35-character text is cut to its
			// first 26 characters, while a 30-character text passes through unchanged.
			if(shareContent.length() > 30){ // 微信朋友圈的分享内容超过 30 字时截取前 26 字
				shareContent = shareContent.substring(0, 26);
			}
			initShareConfig(platform, shareContent, shareContent, shareURL, shareImageUrl);
		}else{
			initShareConfig(platform, shareTitle, shareContent, shareURL, shareImageUrl);
		}
		if(!platform.equalsIgnoreCase(WX_CHAT_FRIEND) && !platform.equalsIgnoreCase(WX_MOMENTS)){
			if(platform.equalsIgnoreCase(SHARE_SEND_SMS)){
				Util.sendShareSMS(activity, this.shareContent);
			}else{
				OnekeyShare oks = new OnekeyShare();
				if (!TextUtils.isEmpty(platform)) {
					oks.setPlatform(platform);
				}
				oks.setSite(shareURL);
				oks.setSiteUrl(shareURL);
				oks.disableSSOWhenAuthorize();
				oks.setSilent(false);
				oks.setDialogMode();
				oks.setTitle(shareTitle);
				oks.setUrl(shareURL);
				oks.setText(this.shareContent);
				oks.setTitleUrl(shareURL);
				
				// The remote URL is used only while a bitmap from a WeChat download is still held.
				// Otherwise the file written by initImagePath is used, and that path is null if
				// writing it failed.
				if (!TextUtils.isEmpty(shareImageUrl) && bitmap != null) {
					oks.setImageUrl(shareImageUrl);
				} else { // 分享图片默认使用本地图标
					oks.setImagePath(shareLocalImagePath);
				}
				oks.setCallback(this);
				oks.show(activity);
			}
		}else{
			Log.w("wechat");
		}
	}
	
	/** 分享二维码 */
	public void shareQrCode(String platform, String shareTitle,
			String shareContent, String shareURL, int resId) {
		// Passes a null image URL, so WeChat targets share at once with the local icon and other
		// platforms use the local image path.
		this.shareArticle(platform, shareTitle, shareContent, shareURL, null);
		this.resId = resId;
	}
	
	/**
	 * A flag of 0 sends to a chat session and any other value to the Moments timeline. The
	 * thumbnail is the held bitmap when there is one, otherwise the icon decoded from
	 * shareLocalImagePath.
	 */
	private void shareWX(int flag) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareURL;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = shareTitle;
		msg.description = shareContent;
		Bitmap thumb = null;
		if(!TextUtils.isEmpty(shareImageUrl) && bitmap != null) { // 否则使用本地默认图标
			thumb = bitmap;
		}else{
			thumb = BitmapFactory.decodeFile(shareLocalImagePath);
		}
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	
	/**
	 * Downloads on a background thread, then on the UI thread caches the image as tempImage.png
	 * and reloads it scaled with 240 and 320 as bounds before posting 2001 or 2002. A failed
	 * download leaves bitmap null, but the share still goes ahead with the local icon.
	 */
	private void loadImageThenShare(final String url) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				return convertImageUrlToBitmap(url);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				bitmap = result;
				if(null != result){
					try {
						if(!bitmap.isRecycled()){ // 非空且不是已封存在回收队列的
							org.chenai.util.Util.saveBitmap(bitmap, ConfigParams.IMG_CACHE_PATH, "tempImage.png");
							bitmap = Util.getScaleBitmap(ConfigParams.IMG_CACHE_PATH+"/tempImage.png", 240, 320);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				if(platform.equalsIgnoreCase(WX_CHAT_FRIEND)){ // 真正开始分享
					mHandler.sendEmptyMessage(2001);
				}else if(platform.equalsIgnoreCase(WX_MOMENTS)) {
					mHandler.sendEmptyMessage(2002);
				}
			};
		}.execute();
	}
	
	/**
	 * Returns null on a malformed URL, an I/O error or a body that cannot be decoded. The stream
	 * is closed and the connection dropped in finally in every case.
	 */
	private Bitmap convertImageUrlToBitmap(String imageUrl) {
		Bitmap result = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(imageUrl);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			result = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * Uses external storage when it is mounted and present, otherwise the activity's private files
	 * directory. It writes the icon as a PNG at quality 100 only if the file does not yet exist,
	 * so an existing file is reused as it is. Any throwable clears shareLocalImagePath, and the
	 * method returns the bare file name rather than the full path.
	 */
	private String initImagePath() {
		String FILE_NAME = "/doctor_icon_share.png";
		try {
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				shareLocalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				shareLocalImagePath = activity.getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(shareLocalImagePath);
			if(!file.exists()) {
				file.createNewFile();
				Bitmap pic = null;
				// A resource id is used only when an image URL is already set and resId is
				// nonzero; otherwise the default share icon is written.
				if(!TextUtils.isEmpty(shareImageUrl) && resId != 0){
					pic = BitmapFactory.decodeResource(activity.getResources(), resId);
				}else{
					pic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_share_default);
				}
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			shareLocalImagePath = null;
		}
		return FILE_NAME;
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		mHandler.sendEmptyMessage(1001);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		// Only the exception's simple class name reaches the Handler, where
		// QQClientNotExistException selects the QQ-missing toast instead of the generic failure.
		String expName = throwable.getClass().getSimpleName();
		Message msg = new Message();
		msg.obj = expName;
		msg.what = 1002;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		mHandler.sendEmptyMessage(1003);
	}
	
	/**
	 * Recycles the held bitmap if there is one and removes every queued message and callback,
	 * since a null token matches all of them.
	 */
	public void releaseShareManager(){
		if(bitmap != null && !bitmap.isRecycled()) 
			bitmap.recycle();
		mHandler.removeCallbacksAndMessages(null);
	}
}
