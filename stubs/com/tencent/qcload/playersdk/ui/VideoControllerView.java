/*
 * Stand-in for the qcload (Tencent Cloud) video player SDK (not served by any registry), written from the app's call sites:
 * the control bar of the player. The app reads its fields mRoot and mPlayer by reflection and
 * looks up in mRoot the views with the ids pause, time_current, mediacontroller_progress, time,
 * people_online and online_count (ids of the app's R, found by name), so the bar is built from
 * those: play/pause, position, seek bar, length, the online count, and a full-screen switch.
 */
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class VideoControllerView extends FrameLayout {
	private final View mRoot;
	private final MediaPlayerControl mPlayer;
	private final TextView pause;
	private final TextView timeCurrent;
	private final TextView time;
	private final SeekBar progress;
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			update();
			postDelayed(this, 1000);
		}
	};

	public VideoControllerView(Context context, MediaPlayerControl player) {
		super(context);
		mPlayer = player;
		LinearLayout root = new LinearLayout(context);
		root.setBackgroundColor(0x80000000);
		pause = text(root, "pause", "||");
		pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				update();
			}
		});
		timeCurrent = text(root, "time_current", "00:00");
		progress = new SeekBar(context);
		progress.setId(id("mediacontroller_progress"));
		progress.setMax(1000);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				if (fromUser && mPlayer.getDuration() > 0) {
					mPlayer.seekTo((int) ((long) mPlayer.getDuration() * value / 1000));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		root.addView(progress, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		time = text(root, "time", "00:00");
		LinearLayout online = new LinearLayout(context);
		online.setId(id("people_online"));
		online.setVisibility(GONE);
		text(online, "online_count", "").setVisibility(GONE);
		root.addView(online);
		text(root, "", "[ ]").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer.toggleFullScreen();
			}
		});
		mRoot = root;
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Back to the start: position and length cleared. */
	void reset() {
		progress.setProgress(0);
		timeCurrent.setText("00:00");
		time.setText("00:00");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	private void update() {
		int duration = mPlayer.getDuration();
		int position = mPlayer.getCurrentPosition();
		pause.setText(mPlayer.isPlaying() ? "||" : ">");
		if (duration > 0) {
			progress.setProgress((int) ((long) position * 1000 / duration));
			time.setText(clock(duration));
		}
		timeCurrent.setText(clock(position));
	}

	private TextView text(LinearLayout parent, String idName, String label) {
		TextView v = new TextView(getContext());
		if (idName.length() > 0) {
			v.setId(id(idName));
		}
		v.setText(label);
		v.setTextColor(Color.WHITE);
		v.setPadding(12, 8, 12, 8);
		parent.addView(v);
		return v;
	}

	private int id(String name) {
		int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
		return id != 0 ? id : View.NO_ID;
	}

	private static String clock(int ms) {
		int s = Math.max(0, ms / 1000);
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/** What the bar drives; the player view gives one over its VideoView. */
	public interface MediaPlayerControl {

		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int ms);

		boolean isPlaying();

		void toggleFullScreen();
	}
}
