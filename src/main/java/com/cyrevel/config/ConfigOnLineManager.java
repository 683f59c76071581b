/*
 * Nothing here triggers a fetch on read. getConfig only sees what the last successful updateConfig
 * wrote, and the two methods share nothing but the preferences file. What counts as success is
 * left to ObjectLoader's callback.
 */
package com.cyrevel.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrevel.network.ObjectLoader;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 在线参数(页面地址、分享文案等)。updateConfig 从在线参数服务(ConfigUrlManager.ONLINE_CONFIG)取回全部参数，
 * 保存在偏好文件 online_config 中；getConfig 按键读取最近一次取回的值，取不到时沿用已保存的，没有的键为""
 */
public class ConfigOnLineManager {

	private static final String PREF_NAME = "online_config";

	public static void updateConfig(final Context context) {
		final ObjectLoader<String> loader = new ObjectLoader<String>();
		loader.setCommon();
		loader.loadObject(String.class, ConfigUrlManager.ONLINE_CONFIG, loader.new CallBack() {
			@Override
			public void onSuccessOnlyResource(String resource) {
				try {
					// A response without a body object throws here. The catch below then leaves
					// the saved values unchanged.
					JSONObject body = new JSONObject(resource).getJSONObject("body");
					// clear() in the same editor means keys missing from the new body are removed.
					// Nothing is written unless apply() is reached.
					SharedPreferences.Editor editor = prefs(context).edit().clear();
					for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
						String key = keys.next();
						// optString stores other values in string form. Example: a number 3 is
						// saved as "3".
						editor.putString(key, body.optString(key));
					}
					editor.apply();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Neither failure handler touches the preferences, so the previously saved values
			// remain readable.
			@Override
			public boolean onFail(int errorCode) {
				return true;
			}

			@Override
			public boolean onFail(int errorCode, String desc) {
				return true;
			}
		});
	}

	public static String getConfig(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static SharedPreferences prefs(Context context) {
		// The application context is used, so any Context reaches the same preferences file.
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
