/*
 * Runs the Tencent IM SDK session for the app through static state. initSdk fetches the manager,
 * configures it and binds a user config with listeners. login then signs in with the identifier
 * and signature it is given, and because login and logout call the manager that initSdk stores,
 * initSdk must run first. login keeps the user, signature and app id so that restart can
 * initialize again and sign in with the same values, and a successful login rebuilds the classroom
 * chat page when a restart asked for it. applyUserInfoAndLogin fetches those credentials from a
 * server endpoint and runs both steps, and getGroupMumberCount writes a group's member count into
 * a TextView.
 */
package com.cyrevel.ui.tim;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImLoginModel;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.imui.ContentParser;
import com.cyrevel.ui.index.ForceLogOutUtil;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUser;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.ArrayList;
import java.util.List;

public class TIMPresenter {
	/**
	 * Set true only in the login success callback, and set false by restart and by the logout
	 * success callback; logout sends nothing while it is false.
	 */
	public static boolean isLogined = false;
	static String tag = "tim_log_------->";
	/**
	 * Assigned by initSdk; login and logout call methods on it, so they depend on initSdk having
	 * run.
	 */
	private static TIMManager instance;
	private String sdkId = "";
	/**
	 * Set by restart(SugarClassRoomVideo) and cleared after the next successful login; while it is
	 * true, that success calls createChatFrg on classRoomVideos.
	 */
	public static boolean isRestart;
	public static SugarClassRoomVideo classRoomVideos;
	/**
	 * appIds, keys and users hold the arguments of the last login call, which both restart
	 * overloads pass back to login.
	 */
	public static String appIds;
	public static String keys;
	public static TIMUser users;
	/**
	 * Emptied at the start of every login call.
	 */
	public static List<String> groupId = new ArrayList<String>();


	/**
	 * 初始化SDK
	 * 
	 * @param context
	 */
	public static void initSdk(Context context) {

		// initSdk runs again on each restart and on each successful credential fetch, so every
		// step below is repeated then.
		instance = TIMManager.getInstance();

		// Crash reporting and console log printing are turned off, and only ERROR-level SDK logs
		// are kept.
		TIMSdkConfig config = new TIMSdkConfig(1400008979)
				.enableCrashReport(false).enableLogPrint(false)
				.setLogLevel(TIMLogLevel.ERROR);

		instance.init(context, config);

		// When the account is logged in elsewhere, the forced-logout dialog is shown; an expired
		// signature is only logged.
		TIMUserConfig userConfig = new TIMUserConfig()
				.setUserStatusListener(new TIMUserStatusListener() {

					@Override
					public void onForceOffline() {
						Log.i(tag, "onForceOffline");
						ForceLogOutUtil
								.showForceLogoutDiaglog("您的账号在别处登录");

					}

					@Override
					public void onUserSigExpired() {
						Log.i(tag, "onUserSigExpired");

					}
				})
				.setConnectionListener(new TIMConnListener() {

					@Override
					public void onConnected() {
						Log.i(tag, "onConnected");
						// Connection changes reach the rest of the app as broadcasts with the
						// actions im_connect and im_disconnect, sent through the application
						// context.
						DoctorApplication.getInstance()
								.sendBroadcast(new Intent("im_connect"));

					}

					@Override
					public void onDisconnected(int code, String desc) {
						Log.i(tag, "onDisconnected");
						DoctorApplication.getInstance()
								.sendBroadcast(new Intent("im_disconnect"));
					}

					@Override
					public void onWifiNeedAuth(String name) {
						Log.i(tag, "onWifiNeedAuth");

					}
				})
				.setGroupEventListener(new TIMGroupEventListener() {

					@Override
					public void onGroupTipsEvent(TIMGroupTipsElem tipsElem) {
						Log.i(tag,
								"onGroupTipsEvent, type: "
										+ tipsElem.getTipsType());

					}
				})
				.setRefreshListener(new TIMRefreshListener() {

					@Override
					public void onRefresh() {
						Log.i(tag, "onRefresh");

					}

					@Override
					public void onRefreshConversation(
							List<TIMConversation> conversations) {
						Log.i(tag, "onRefreshConversation, conversation size: "
								+ conversations.size());
					}
				});

		// 基础配置
		userConfig = new TIMUserConfigMsgExt(userConfig)// 关闭本地存储
				.enableStorage(false).enableRecentContact(false)
				.enableReadReceipt(false);

		// Each extension wraps the config returned by the previous step, so the message settings
		// (no local message storage, recent contacts or read receipts) carry into this one;
		// friendship data is stored locally and its events are only logged.
		userConfig = new TIMUserConfigSnsExt(userConfig)
				.enableFriendshipStorage(true)
				.setFriendshipProxyListener(new TIMFriendshipProxyListener() {

					@Override
					public void OnAddFriends(List<TIMUserProfile> users) {
						Log.i(tag, "OnAddFriends");

					}

					@Override
					public void OnDelFriends(List<String> identifiers) {
						Log.i(tag, "OnDelFriends");

					}

					@Override
					public void OnFriendProfileUpdate(
							List<TIMUserProfile> profiles) {
						Log.i(tag, "OnFriendProfileUpdate");

					}

					@Override
					public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
						Log.i(tag, "OnAddFriendReqs");
					}
				});

		// Group data is also stored locally, and membership and group cache events are only
		// logged.
		userConfig = new TIMUserConfigGroupExt(userConfig).enableGroupStorage(
				true).setGroupAssistantListener(new TIMGroupAssistantListener(){

			@Override
			public void onMemberJoin(String groupId,
					List<TIMGroupMemberInfo> memberInfos) {
				Log.i(tag, "onMemberJoin");
				
			}

			@Override
			public void onMemberQuit(String groupId, List<String> members) {
				Log.i(tag, "onMemberQuit");
			}

			@Override
			public void onMemberUpdate(String groupId,
					List<TIMGroupMemberInfo> memberInfos) {
				Log.i(tag, "onMemberUpdate");

			}

			@Override
			public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
				Log.i(tag, "onGroupAdd");

			}

			@Override
			public void onGroupDelete(String groupId) {
				Log.i(tag, "onGroupDelete");

				
			}

			@Override
			public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
				Log.i(tag, "onGroupUpdate");

			}
			
		});

		// 将用户配置与通讯管理器进行绑定
		instance.setUserConfig(userConfig);
		ContentParser.getInstance();
	}

	/**
	 * 腾讯云通讯登录
	 * 
	 * @param user
	 * @param key
	 */
	public static void login(TIMUser user, String key, String appId) {
		// Saved before the call so that a later restart can reuse them; user must be non-null,
		// because its identifier is read right away.
		users = user;
		keys = key;
		appIds = appId;
		groupId.clear();
		// A login error is only logged, which leaves isLogined and isRestart unchanged.
		instance.login(user.getIdentifier(), key, new TIMCallBack() {

			@Override
			public void onError(int code, String desc) {
				Log.d("TIMDemo",
						"onError() returned:登录失败。。。。。 "
								+ desc);
			}

			@Override
			public void onSuccess() {
				Log.d("TIMDemo",
						"onSuccess() returned:登录 success");
				isLogined = true;
				// For example, restart(video) sets isRestart, so this success calls
				// video.createChatFrg() once and clears the flag; a later plain login leaves the
				// page alone.
				if (isRestart) {
					classRoomVideos.createChatFrg();
				}
				isRestart = false;
			}
		});
	}

	public static void logout() {
		// If no login has succeeded, nothing is sent; if logout fails, isLogined stays true.
		if (isLogined) {
			instance.logout(new TIMCallBack() {

				@Override
				public void onSuccess() {
					isLogined = false;
				}

				@Override
				public void onError(int code, String desc) {

				}
			});
		}
	}
	/*
	 * 重新初始化SDK并登录，登录成功后重建聊天页
	 */
	public static void restart(SugarClassRoomVideo classRoomVideo) {
		// Both fields are set before login starts, because its success callback reads them.
		isRestart = true;
		classRoomVideos=classRoomVideo;
		isLogined = false;
		initSdk(DoctorApplication.getInstance());
		login(users, keys, appIds);
	}
	public static void restart() {
		// Runs the same reinitialize-and-login sequence without setting isRestart, so success
		// rebuilds the chat page only if an earlier restart(video) is still waiting for its login.
		isLogined = false;
		initSdk(DoctorApplication.getInstance());
		login(users, keys, appIds);
	}
	/**
	 * Set true by the credential callback to stop the polling loop in applyUserInfoAndLogin, and
	 * reset at the start of each call.
	 */
	private static boolean getData=false;
	public static void applyUserInfoAndLogin() {
		getData=false;
		// The loop runs on its own thread so that its 10-second sleeps do not block the caller,
		// while each request is posted to the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// count rises after each sleep and the loop breaks once it passes 5, so if no
				// response sets getData, at most six requests are posted over about a minute.
				int count=0;
				// 每10秒请求一次登录信息，直到成功或超过次数
				while(!getData){
					ThreadHandler.postUiThread(new Runnable() {
						
						@Override
						public void run() {
							ObjectLoader<ImLoginModel> loader = new ObjectLoader<>();
							// Caching is cleared and turned off so that each attempt asks the
							// server for fresh login data.
							loader.clearCache();
							loader.setNeedCache(false);
							loader.loadObject(ImLoginModel.class, ConfigUrlManager.LOAD_IM_LOGIN_INFOR, 
									loader.new CallBack() {
								@Override
								public void onBodyObjectSuccess(boolean isFromCache, ImLoginModel obj) {
									// On success the SDK is initialized again, and login receives
									// a TIMUser built from the response's account type,
									// third-party app id and identifier, with the response's user
									// signature as the key.
									TIMPresenter.initSdk(DoctorApplication.getInstance());
									TIMUser user = new TIMUser();
									user.setAccountType(obj.getAccountType());
									user.setAppIdAt3rd(obj.getAppIDAt3rd());
									user.setIdentifier(obj.getIdentifier());
									String key = obj.getUserSig();
									TIMPresenter.login(user, key, obj.getSdkAppID());
									// Stops the polling loop at its next check, which comes after
									// the current 10-second sleep.
									getData=true;
								}
							});
							
							
						}
					});
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				if(++count>5){
					break;
				}
				}
			}
		}).start();
	}
	/**
	 * 根据群id，查询群成员人数
	 * 
	 * @param groupId
	 */
	public static void getGroupMumberCount(String groupId, final TextView tv_count) {

		// 1、申明查询数据
		ArrayList<String> list = new ArrayList<String>();
		// The detail query takes a list, so the single id is wrapped in one.
		list.add(groupId);

		// 2、调用查询接口
		TIMGroupManagerExt.getInstance().getGroupDetailInfo(list,
				new TIMValueCallBack<List<TIMGroupDetailInfo>>() {

					// 成功之后的回调
					@Override
					public void onSuccess(List<TIMGroupDetailInfo> groupList) {
						// Only the first returned detail is used, so a null or empty list, or an
						// error, leaves the TextView unchanged; for 12 members the text becomes
						// 12在线.
						if (groupList != null && groupList.size() > 0) {
							long memberCount = groupList.get(0)
									.getMemberNum();
							tv_count.setText(memberCount + "在线");

						}
					}

					// 失败的回调
					@Override
					public void onError(int code, String desc) {

					}
				});
	}

}
