/*
 * Press-and-hold recording. A touch down starts a MediaRecorder writing AMR narrowband to a
 * timestamped .amr file. A lift, a cancel or the 60 s timer ends the recording through
 * finishRecord. The file is reported only when the finger lifts inside the button or time runs
 * out, stop succeeds, and at least 1 s has passed; otherwise it is deleted. A non-null recorder
 * marks an active recording.
 */
package com.privano.voiceinteraction.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话按钮：按下开始录音，松开结束并回调录音文件和秒数；手指移出按钮松开则取消；不足1秒不算。
 */
public class RecordButton extends Button {
	private static final int MIN_RECORD_TIME = 1000;
	private static final int MAX_RECORD_TIME = 60 * 1000;

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int recordTime);
	}

	private String savePath = "";
	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private String mFileName;
	private long startTime;
	private CharSequence normalText;
	private final Runnable timeUp = new Runnable() {
		@Override
		public void run() {
			finishRecord(true);
		}
	};

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 录音文件放在以 savePath 命名的子目录里 */
	public void setSavePath(String savePath) {
		this.savePath = savePath == null ? "" : savePath;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			// In local coordinates, a lift outside 0..width by 0..height counts as cancelling.
			boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0
					&& event.getY() <= getHeight();
			finishRecord(inside);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishRecord(false);
			break;
		default:
			break;
		}
		// Returning true for every event keeps the whole gesture, through to the lift, coming to
		// this button.
		return true;
	}

	private void startRecord() {
		// A second down while already recording is ignored.
		if (recorder != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), ".myly/voice/" + savePath);
		// If the external directory cannot be made, the recording goes to the app's cache
		// directory instead.
		if (!dir.exists() && !dir.mkdirs()) {
			dir = new File(getContext().getCacheDir(), "voice/" + savePath);
			dir.mkdirs();
		}
		mFileName = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
			return;
		}
		// The start time and button text are recorded only after the recorder has started.
		startTime = System.currentTimeMillis();
		normalText = getText();
		setText("松开 结束");
		setPressed(true);
		// Caps a recording at 60 s, after which timeUp finishes it and sends it.
		postDelayed(timeUp, MAX_RECORD_TIME);
	}

	private void finishRecord(boolean send) {
		if (recorder == null) {
			return;
		}
		// Cancels the cap timer so it cannot end a later recording.
		removeCallbacks(timeUp);
		try {
			recorder.stop();
		} catch (Exception e) {
			// A failed stop leaves no usable file, so the recording is discarded.
			send = false;
		}
		recorder.release();
		recorder = null;
		setText(normalText);
		setPressed(false);
		long duration = System.currentTimeMillis() - startTime;
		File file = new File(mFileName);
		// Only a recording meant to be sent is checked here, so cancelling a short one shows no
		// toast.
		if (send && duration < MIN_RECORD_TIME) {
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			send = false;
		}
		if (!send) {
			file.delete();
			return;
		}
		if (finishedListener != null) {
			// Seconds are rounded to the nearest whole number, so 1499 ms gives 1 and 1500 ms
			// gives 2; the listener also gets the absolute file path.
			finishedListener.onFinishedRecord(mFileName, (int) Math.round(duration / 1000.0));
		}
	}
}
