/*
 * The page drives one recording at a time. start posts a permission request to the main thread; on
 * a grant it builds an AudioRecord and a reader thread that copies PCM into mPcm while mRecord
 * still points at that recorder. stop clears mRecord, which ends the reader loop, joins the
 * thread, releases the recorder and wraps the bytes in a 44-byte WAV header. JavaScript-interface
 * calls arrive off the main thread, so recorder state is shared across that thread, the main
 * thread and the reader thread, with the volatile mRecord as the handoff. Every answer is posted
 * to the main thread.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Lets the page record voice: it asks for the microphone through the host's UsesPermission, records
 * 16-bit mono PCM with AudioRecord, and hands each outcome and the recorded WAV (Base64) back by
 * calling the page's JavaScript callback with one JSON argument {"ok", "message", "data"}.
 */
public class RecordAppJsBridge {

    /**
     * The page reaches this object under this name, for example
     * window.RecordAppJsBridge.start(callback, 16000).
     */
    public static final String NAME = "RecordAppJsBridge";
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    private final Activity mActivity;
    private final WebView mWebView;
    private final UsesPermission mPermission;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a recording runs; it is volatile so the reader thread sees stop clear it and
     * leaves its loop.
     */
    private volatile AudioRecord mRecord;
    private ByteArrayOutputStream mPcm;
    private Thread mThread;
    /**
     * Kept from start so that stop writes the same rate into the WAV header.
     */
    private int mSampleRate;

    public RecordAppJsBridge(Activity activity, WebView webView, UsesPermission permission) {
        mActivity = activity;
        mWebView = webView;
        mPermission = permission;
        // Registered in the constructor; a JavaScript interface becomes visible to the page from
        // its next load.
        webView.addJavascriptInterface(this, NAME);
    }

    /** Asks for the microphone; the callback gets ok true once it is granted. */
    @JavascriptInterface
    public void requestPermission(String callback) {
        // Posted to the main thread, because JavaScript-interface calls do not arrive there.
        mMainHandler.post(() -> mPermission.Request(PERMISSIONS,
                () -> answer(callback, true, "granted", null),
                () -> answer(callback, false, "denied", null)));
    }

    /** Starts recording at the given sample rate once the microphone is granted. */
    @JavascriptInterface
    public void start(String callback, int sampleRate) {
        // The microphone is asked for again on every start, so a permission revoked between
        // recordings is noticed.
        mMainHandler.post(() -> mPermission.Request(PERMISSIONS,
                () -> startRecording(callback, sampleRate),
                () -> answer(callback, false, "denied", null)));
    }

    /** Stops recording; the callback gets the recording as a Base64 WAV file. */
    @JavascriptInterface
    public void stop(String callback) {
        AudioRecord record = mRecord;
        // Without a running recording the page is told so, and nothing else happens.
        if (record == null) {
            answer(callback, false, "not recording", null);
            return;
        }
        // Clearing mRecord before stopping makes the reader loop exit on its next check, and join
        // then waits for the last read to be written, so mPcm is complete when it is encoded.
        mRecord = null;
        record.stop();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the recorder is still released and the recording still
            // returned.
            Thread.currentThread().interrupt();
        }
        record.release();
        answer(callback, true, "stopped", Base64.encodeToString(wav(mPcm.toByteArray(), mSampleRate), Base64.NO_WRAP));
    }

    @SuppressLint("MissingPermission")
    private void startRecording(String callback, int sampleRate) {
        if (mRecord != null) {
            answer(callback, false, "already recording", null);
            return;
        }
        // A zero or negative rate falls back to 16000 Hz.
        mSampleRate = sampleRate > 0 ? sampleRate : 16000;
        // The buffer holds at least 4096 bytes, more if the device needs it. At 16000 Hz, 16-bit
        // mono is 32000 bytes per second, so 4096 bytes is 128 ms of audio.
        int size = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // A recorder that failed to initialise is released at once and reported; mRecord stays
        // null, so a later start can try again.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            answer(callback, false, "microphone unavailable", null);
            return;
        }
        mPcm = new ByteArrayOutputStream();
        record.startRecording();
        // Set only after startRecording, so the loop reads only from a recorder that has started.
        mRecord = record;
        mThread = new Thread(() -> {
            byte[] buffer = new byte[size];
            // Compares identity, so the loop runs until stop clears mRecord or it points at
            // another recorder.
            while (mRecord == record) {
                int read = record.read(buffer, 0, buffer.length);
                // Negative results are error codes and zero means no data; neither is written.
                if (read > 0) {
                    mPcm.write(buffer, 0, read);
                }
            }
        }, "RecordAppJsBridge");
        mThread.start();
        answer(callback, true, "started", null);
    }

    /** Whether a permission request's results grant every permission asked for. */
    static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array, as Android gives for a cancelled request, counts as not granted.
        return grantResults.length > 0;
    }

    /**
     * Puts a header for mono 16-bit PCM in front of the recorded bytes and returns a new array of
     * 44 + pcm.length bytes.
     */
    private static byte[] wav(byte[] pcm, int sampleRate) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // All numbers are little-endian, as WAV requires. The RIFF size counts everything after
        // its own 8 bytes, that is 36 header bytes plus the data. At 16000 Hz the byte rate is
        // 32000 and the block align is 2, and 32000 bytes of PCM give a RIFF size of 32036.
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        byte[] wav = new byte[44 + pcm.length];
        System.arraycopy(header.array(), 0, wav, 0, 44);
        System.arraycopy(pcm, 0, wav, 44, pcm.length);
        return wav;
    }

    private void answer(String callback, boolean ok, String message, String data) {
        String json;
        try {
            // Null data becomes JSONObject.NULL, so the "data" key is still present with a null
            // value rather than left out.
            json = new JSONObject().put("ok", ok).put("message", message).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // evaluateJavascript must run on the main thread; answers meant for a finishing activity
        // are dropped.
        mMainHandler.post(() -> {
            if (!mActivity.isFinishing()) {
                // The JSON goes in as a literal argument, so the page receives an object, for
                // example cb({"ok":true,"message":"started","data":null}).
                mWebView.evaluateJavascript(callback + "(" + json + ")", null);
            }
        });
    }

    public interface UsesPermission {
        /**
         * Implemented by the host; the bridge carries on only through onGranted or onDenied.
         */
        void Request(String[] permissions, Runnable onGranted, Runnable onDenied);
    }
}
