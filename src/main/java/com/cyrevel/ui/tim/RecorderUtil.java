/*
 * Records AMR-NB voice clips from the microphone into the chat cache folder, one file per
 * start/stop pair. startRecording picks a new timestamped path and starts a new recorder.
 * stopRecording stores the elapsed milliseconds and releases the recorder on every path. filePath
 * and the duration stay readable after stopping.
 */
package com.cyrevel.ui.tim;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音工具（AMR），文件放在聊天缓存目录。
 */
public class RecorderUtil {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime, timeInterval;
    private boolean isRecording;

    /**
     * 开始录音，失败（通常是没有录音权限）返回 false
     */
    public boolean startRecording() {
        filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
        try {
            // A recorder left from an earlier start is released before a new one is made.
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start. Any step that throws goes to the catch, which releases the recorder and
            // returns false.
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startTime = System.currentTimeMillis();
            timeInterval = 0;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            return false;
        }
    }

    /**
     * 停止录音，记下时长；没有在录音或停止失败返回 false
     */
    public boolean stopRecording() {
        if (!isRecording || recorder == null) {
            return false;
        }
        isRecording = false;
        // Measured before stop and zeroed if stop throws, so a failed stop reports 0 ms.
        timeInterval = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            timeInterval = 0;
            return false;
        } finally {
            releaseRecorder();
        }
    }

    /**
     * 试录后立即停止并删除文件（用于提前申请录音权限）
     */
    public void checkStop() {
        stopRecording();
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception ignored) {
            }
            recorder = null;
        }
        isRecording = false;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 录音时长（毫秒）
     */
    public long getTimeIntervalMillion() {
        return timeInterval;
    }
}
