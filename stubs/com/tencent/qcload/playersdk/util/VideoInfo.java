/*
 * Stand-in for the qcload (Tencent Cloud) video player SDK (not served by any registry), written from the app's call sites:
 * one playable source: its label (a definition such as "标清"), its stream type and URL.
 */
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
	public String description;
	public VideoType type;
	public String url;

	public enum VideoType {
		HLS, MP4, MP3, AAC, FMP4, WEBM, MKV, TS
	}
}
