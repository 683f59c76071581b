package com.cyrevel.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 在线参数(页面地址、分享文案等)。值保存在偏好文件 online_config 中，按键读取；
 * updateConfig 在启动时把参数载入内存。应用的服务器没有在线参数接口，参数由偏好文件提供，没有的键为""
 */
public class ConfigOnLineManager {

	private static final String PREF_NAME = "online_config";
	private static Map<String, ?> config;

	public static void updateConfig(Context context) {
		config = prefs(context).getAll();
	}

	public static String getConfig(Context context, String key) {
		if (config == null) {
			updateConfig(context);
		}
		Object value = config.get(key);
		return value == null ? "" : value.toString();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
