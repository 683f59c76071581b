/*
 * Contract for an icon animation that a voice player starts, stops and can query.
 */
package com.privano.voiceinteraction;

/** 播放语音时的图标动画 */
public interface IOperationImg {
	void play();

	void stop();

	boolean isPlay();
}
