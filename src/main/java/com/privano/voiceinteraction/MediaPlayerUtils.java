/*
 * Wraps one shared MediaPlayer for voice clips from local paths or URLs. play always releases the
 * previous player first, so at most one clip plays, and a call with the source now playing just
 * stops it. Each time a player is created or released, setState updates the VoiceInfo's flag and
 * tempList, the icon and the handler.
 */
package com.privano.voiceinteraction;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.privano.voiceinteraction.model.VoiceInfo;

import java.util.ArrayList;

/**
 * 语音播放：同一时间只播一条。再点正在播的那条则停止。
 * 开始和结束时改 VoiceInfo 的 playing、驱动图标动画，并给 handler 发消息 3。
 */
public class MediaPlayerUtils {
	/** 播放状态变化时发给 handler 的消息 */
	public static final int MSG_PLAY_STATE = 3;
	/** 正在播放(已设为 playing)的语音 */
	public static ArrayList<VoiceInfo> tempList = new ArrayList<VoiceInfo>();

	private static MediaPlayerUtils instance;
	private MediaPlayer player;
	private String currentSource;
	private VoiceInfo currentVoice;
	private Handler currentHandler;
	private IOperationImg currentImg;

	private MediaPlayerUtils() {
	}

	/**
	 * Created once, lazily, under the class lock.
	 */
	public static synchronized MediaPlayerUtils getInstance(Context context) {
		if (instance == null) {
			instance = new MediaPlayerUtils();
		}
		return instance;
	}

	public void playNetVoice(String url, VoiceInfo voice, Handler handler) {
		playNetVoice(url, voice, handler, null);
	}

	/** 播放网络语音(边下边播) */
	public void playNetVoice(String url, VoiceInfo voice, Handler handler, IOperationImg img) {
		play(url, voice, handler, img);
	}

	/** 播放本地语音文件 */
	public void playSDCardVoice(String path, VoiceInfo voice, Handler handler, IOperationImg img) {
		play(path, voice, handler, img);
	}

	private synchronized void play(String source, VoiceInfo voice, Handler handler, IOperationImg img) {
		// This is computed before releasePlayer clears currentSource, and it is true only while a
		// player for this source still exists.
		boolean same = source != null && source.equals(currentSource) && player != null;
		releasePlayer();
		// A repeat of the playing source acts as a toggle and stops it; a null source only stops
		// whatever was playing.
		if (same || source == null) {
			return;
		}
		currentSource = source;
		currentVoice = voice;
		currentHandler = handler;
		currentImg = img;
		try {
			player = new MediaPlayer();
			player.setDataSource(source);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					releasePlayer();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so the completion listener is not
					// called as well.
					releasePlayer();
					return true;
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback begins only once asynchronous preparation finishes, which for a URL
					// includes buffering.
					mp.start();
				}
			});
			player.prepareAsync();
			// The playing state is set as soon as preparation is queued, before any sound starts.
			setState(true);
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	/**
	 * Acts on the current* fields of the clip being started or stopped; any of them may be null
	 * and is then skipped.
	 */
	private void setState(boolean playing) {
		if (currentVoice != null) {
			currentVoice.setPlaying(playing);
			if (playing) {
				tempList.add(currentVoice);
			} else {
				tempList.remove(currentVoice);
			}
		}
		if (currentImg != null) {
			if (playing) {
				currentImg.play();
			} else {
				currentImg.stop();
			}
		}
		if (currentHandler != null) {
			currentHandler.sendEmptyMessage(MSG_PLAY_STATE);
		}
	}

	/** 停止并释放当前播放 */
	public synchronized void releasePlayer() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				// 尚未准备好时 stop 会抛异常
			}
			player.release();
			player = null;
			// setState(false) runs before the fields below are cleared, so it still reaches this
			// clip's voice, icon and handler.
			setState(false);
		}
		currentSource = null;
		currentVoice = null;
		currentHandler = null;
		currentImg = null;
	}

	/** 停止播放并清空播放列表 */
	public synchronized void release() {
		releasePlayer();
		// Clears the flag of any voices still listed; releasePlayer has already removed the
		// current one.
		for (VoiceInfo v : tempList) {
			v.setPlaying(false);
		}
		tempList.clear();
	}
}
