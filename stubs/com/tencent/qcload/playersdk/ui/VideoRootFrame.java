/*
 * Stand-in for the qcload (Tencent Cloud) video player SDK (not served by any registry), written from the app's call sites:
 * the player view: an android.widget.VideoView that plays the first entry of the list it is
 * given, with a VideoControllerView (field "mediaController", which the app reads by reflection)
 * along its bottom edge. The listener gets 2 when a source is opened, 3 while buffering, 4 on
 * pause, 5 when playing and 6 at the end; the end is reported twice (once by the playback and
 * once by the controller that resets), as the app counts it.
 */
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoRootFrame extends FrameLayout {
	private static final int STATE_PREPARING = 2;
	private static final int STATE_BUFFERING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYING = 5;
	private static final int STATE_ENDED = 6;

	private final VideoView videoView;
	private VideoControllerView mediaController;
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();
	private PlayerListener listener;
	private UiChangeInterface toggleFullScreenHandler;
	private boolean fullScreen;

	public VideoRootFrame(Context context) {
		this(context, null);
	}

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
				report(STATE_PLAYING);
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					report(STATE_BUFFERING);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					report(STATE_PLAYING);
				}
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				report(STATE_ENDED);
				mediaController.reset();
				report(STATE_ENDED);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (listener != null) {
					listener.onError(new Exception("cannot play " + currentUrl() + " (what " + what + ", extra " + extra + ")"));
				}
				return true;
			}
		});
		mediaController = new VideoControllerView(context, new VideoControllerView.MediaPlayerControl() {
			@Override
			public void start() {
				play();
			}

			@Override
			public void pause() {
				VideoRootFrame.this.pause();
			}

			@Override
			public int getDuration() {
				return videoView.getDuration();
			}

			@Override
			public int getCurrentPosition() {
				return videoView.getCurrentPosition();
			}

			@Override
			public void seekTo(int ms) {
				videoView.seekTo(ms);
			}

			@Override
			public boolean isPlaying() {
				return videoView.isPlaying();
			}

			@Override
			public void toggleFullScreen() {
				if (toggleFullScreenHandler != null) {
					toggleFullScreenHandler.OnChange();
				}
				fullScreen = !fullScreen;
			}
		});
		addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** Plays the first entry of videos (the default definition). */
	public void play(List<VideoInfo> videos) {
		this.videos = videos == null ? new ArrayList<VideoInfo>() : new ArrayList<VideoInfo>(videos);
		if (this.videos.isEmpty()) {
			return;
		}
		report(STATE_PREPARING);
		videoView.setVideoURI(Uri.parse(currentUrl()));
		videoView.start();
	}

	/** Resumes. */
	public void play() {
		if (!videos.isEmpty()) {
			videoView.start();
			report(STATE_PLAYING);
		}
	}

	public void pause() {
		if (videoView.isPlaying()) {
			videoView.pause();
			report(STATE_PAUSED);
		}
	}

	public void release() {
		videoView.stopPlayback();
		videos = new ArrayList<VideoInfo>();
		mediaController.reset();
	}

	public void seekTo(int seconds) {
		videoView.seekTo(seconds * 1000);
	}

	/** Position in whole seconds. */
	public int getCurrentTime() {
		return videos.isEmpty() ? 0 : videoView.getCurrentPosition() / 1000;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setToggleFullScreenHandler(UiChangeInterface handler) {
		toggleFullScreenHandler = handler;
	}

	private String currentUrl() {
		return videos.isEmpty() || videos.get(0).url == null ? "" : videos.get(0).url;
	}

	private void report(int state) {
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}
}
