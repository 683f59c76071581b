/*
 * Serializable voice record that holds its address, length and private flag as strings, plus the
 * playing flag that MediaPlayerUtils sets and clears.
 */
package com.privano.voiceinteraction.model;

import java.io.Serializable;

/** 一条语音：地址、时长、是否正在播放 */
public class VoiceInfo implements Serializable {
	private String attUrl;
	private String voiceLength;
	private String isPrivate;
	/**
	 * Changed only through setPlaying, which MediaPlayerUtils calls when a clip starts or stops.
	 */
	private boolean playing;

	public String getAttUrl() {
		return attUrl;
	}

	public void setAttUrl(String attUrl) {
		this.attUrl = attUrl;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
