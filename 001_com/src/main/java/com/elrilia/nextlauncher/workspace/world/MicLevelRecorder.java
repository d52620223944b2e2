/*
 * Records the microphone into a temporary file only to read its level. start prepares a
 * MediaRecorder and begins polling through AmplitudeHandler, which reads the fields recorder,
 * state, active, recording and listener directly. setRecording pauses or resumes polling, and stop
 * releases everything and deletes the file.
 */
package com.elrilia.nextlauncher.workspace.world;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 实时录制音量
 *
 */
public class MicLevelRecorder {

    static final int MSG_POLL = 100;

    static final int POLL_DELAY_MS = 200;

    /**
     * Scales the 0–32767 amplitude into roughly 0–5.
     */
    static final float GAIN = 5;

    protected static final int STATE_IDLE = 0;

    protected static final int STATE_ARMED = 1;

    private Context context;

    private Handler handler;

    MediaRecorder recorder;

    private File outputFile;

    /**
     * Moves to STATE_ARMED on the first poll above 1.5 and returns to idle only in stop.
     */
    int state = STATE_IDLE;

    /**
     * Set by a successful start and cleared in stop. Polls reschedule only while it is true.
     */
    boolean active = false;

    /**
     * While false, a poll neither reads nor reschedules, so polling stops until
     * setRecording(true).
     */
    boolean recording;

    AmplitudeListener listener;

    public MicLevelRecorder(Context context) {
        this.context = context;
        createHandler();
        registerScreenReceiver();
    }

    public void setListener(AmplitudeListener listener) {
        this.listener = listener;
    }

    private void createHandler() {
        handler = new AmplitudeHandler(this);
    }

    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ScreenOffReceiver screenReceiver = new ScreenOffReceiver(this);
        context.registerReceiver(screenReceiver, filter);
    }

    public void start() {
        try {
            // Calls to start are ignored while a recorder exists.
            if (recorder == null) {
                prepareRecorder();
                recorder.prepare();
                recorder.start();
                active = true;
                recording = true;
                handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Nulling the failed recorder lets a later start try again.
            releaseFailedRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseFailedRecorder();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseFailedRecorder();
        }
    }

    private void releaseFailedRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Ignored when no recorder exists. Resuming queues a new poll, and pausing lets the current
     * chain end at its next poll.
     */
    public void setRecording(boolean record) {
        if (recorder != null) {
            if (record) {
                this.recording = true;
                handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
            } else {
                this.recording = false;
            }
        }
    }

    public void stop() {
        try {
            // With no recorder this throws, and the catch skips to the reset, so stop may be
            // called repeatedly.
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            if (recorder != null) {
                try {
                    recorder.release();
                    recorder = null;
                } catch (Exception e1) {
                }
            }
        }
        state = STATE_IDLE;
        active = false;
        recording = false;
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
            outputFile = null;
        }
        if (handler != null) {
            // Drops any pending poll so that no reading arrives after stop.
            handler.removeMessages(MSG_POLL);
        }
    }

    private void prepareRecorder() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // The file lands in the default temp directory. Only the level is used, and stop
            // deletes the file.
            outputFile = File.createTempFile("next", ".amr", null);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setOnErrorListener(new RecorderErrorListener(this));
            recorder.setOnInfoListener(new RecorderInfoListener(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
