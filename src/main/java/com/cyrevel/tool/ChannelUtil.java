/*
 * Resolves the channel in three tiers: the static field, then the private preference file, then a
 * scan of the installed package archive. Each tier that finds a value fills the tiers above it.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：取自安装包内 META-INF/channel_渠道名 的空文件，读到后存入偏好，读不到为""
 */
public class ChannelUtil {

	private static final String PREFIX = "META-INF/channel_";
	private static final String PREF_NAME = "channel";
	/**
	 * Process-wide cache; once it is non-null, later calls return it without touching preferences
	 * or the archive.
	 */
	private static String channel;

	public static String getChannel(Context context) {
		if (channel != null) {
			return channel;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		channel = sp.getString(PREF_NAME, null);
		if (channel == null) {
			channel = readFromApk(context);
			// The scan result is stored even when it is "", and getString then returns "" rather
			// than null, so the archive is scanned only until a value has been stored.
			sp.edit().putString(PREF_NAME, channel).apply();
		}
		return channel;
	}

	private static String readFromApk(Context context) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(PREFIX)) {
					// The first matching entry in archive order wins; for META-INF/channel_abc the
					// result is abc.
					return name.substring(PREFIX.length());
				}
			}
		} catch (Exception e) {
			// 没有安装包可读(如测试环境)时没有渠道
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception ignored) {
				}
			}
		}
		return "";
	}
}
