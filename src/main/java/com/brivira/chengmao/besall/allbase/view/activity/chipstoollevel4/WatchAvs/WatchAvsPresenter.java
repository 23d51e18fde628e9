/*
 * Keeps one watch link and one microphone stream at a time. connectDevice replaces any earlier
 * WatchAvsService and keeps the config, so getProductSid can name the watch later. startRecord
 * opens an AudioRecord, and a worker thread then reads it in 20 ms chunks into the
 * AlexaHttpManager request until stopRecord or disconnect clears the recording flag. The thread
 * alone stops and releases the recorder.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.watchavs.WatchAvsService;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaHttpManager;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the watch AVS screen: connects the watch (WatchAvsService bridges its speech to
 * the voice service), and records the phone's microphone (16 kHz mono 16-bit) into an
 * AlexaHttpManager request.
 */
public class WatchAvsPresenter extends BasePresenter<IWatchAvsActivity> implements IWatchAvsPresenter {
    static final String TAG = "WatchAvsPresenter";

    public static final int RECORD_STATE_STOPPED = 0;
    public static final int RECORD_STATE_RECORDING = 1;
    public static final int RECORD_STATE_ERROR = 2;

    static final int SAMPLE_RATE = 16000;
    /** 20 ms of 16 kHz mono 16-bit audio */
    static final int CHUNK_BYTES = 640;

    private WatchAvsService watchAvsService;
    private BesServiceConfig config;
    /**
     * Shared with the worker thread, hence volatile; true from a successful startRecord until
     * stopRecord or disconnect.
     */
    private volatile boolean recording;
    private Thread recordThread;
    private recordStateListener recordListener;

    @Override
    public void pickDecice(WatchAvsActivity watchAvsActivity, int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN", scan);
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, watchAvsActivity, ScanActivity.class);
    }

    @Override
    public void connectDevice(BesServiceConfig besServiceConfig, BesServiceListener bleConnectListener, Context context) {
        // The old service is dropped first, so two links are not kept at once.
        if (watchAvsService != null) watchAvsService.disconnected();
        config = besServiceConfig;
        watchAvsService = new WatchAvsService(besServiceConfig, bleConnectListener, context);
    }

    /**
     * Opens a request on alexaHttpManager and streams the microphone into it until stopRecord;
     * without the microphone permission it asks for it and reports RECORD_STATE_ERROR.
     */
    @Override
    public void startRecord(Activity watchAvsActivity, Context context, recordStateListener listener, AlexaHttpManager alexaHttpManager) {
        // The listener is kept even when already recording, so stopRecord reports to the latest
        // caller; a second Start while recording does nothing else.
        recordListener = listener;
        if (recording) return;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(watchAvsActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            // Request code 1; once the user grants it, pressing Start again begins recording.
            listener.onRecordStateChanged(RECORD_STATE_ERROR, "no microphone permission");
            return;
        }
        // CHUNK_BYTES * 4 is 2560 bytes, or 80 ms, and is the buffer used whenever the device's
        // minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK_BYTES * 4);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            listener.onRecordStateChanged(RECORD_STATE_ERROR, "" + e.getMessage());
            return;
        }
        // The flag is set and the request opened before the thread starts, so the loop does not
        // end at once and its first chunk already has a request to go to.
        recording = true;
        alexaHttpManager.ready();
        listener.onRecordStateChanged(RECORD_STATE_RECORDING, "recording");
        recordThread = new Thread("WatchAvsRecord") {
            @Override
            public void run() {
                byte[] chunk = new byte[CHUNK_BYTES];
                while (recording) {
                    // read blocks until up to 640 bytes are in; a negative value is an error code
                    // and ends the loop.
                    int n = audioRecord.read(chunk, 0, chunk.length);
                    if (n < 0) {
                        Log.e(TAG, "read: " + n);
                        break;
                    }
                    // chunk is reused by the next read, so each piece is copied at its real
                    // length.
                    if (n > 0) alexaHttpManager.addData(Arrays.copyOf(chunk, n));
                }
                // Stopped and released here, after the last read, so the recorder is not freed
                // under a running read.
                audioRecord.stop();
                audioRecord.release();
            }
        };
        recordThread.start();
    }

    @Override
    public void stopRecord(Context context) {
        if (!recording) return;
        // Only the flag is cleared; the worker sees it after its current read returns, so one more
        // chunk may still be sent.
        recording = false;
        if (recordListener != null) recordListener.onRecordStateChanged(RECORD_STATE_STOPPED, "stopped");
    }

    /**
     * The connected watch as the voice service knows a product: its name and its address as the
     * serial number; empty before a watch is connected.
     */
    @Override
    public Map<String, String> getProductSid() {
        Map<String, String> sid = new HashMap<>();
        HmDevice device = config == null ? null : config.getDevice();
        if (device != null) {
            // A missing name or address shows as "null" through the string concatenation.
            sid.put("productId", "" + device.getDeviceName());
            sid.put("dsn", "" + device.getAddress(config.getDeviceProtocol()));
        }
        return sid;
    }

    void disconnect() {
        // Used from the screen's onDestroy; unlike stopRecord, it reports no STOPPED state.
        recording = false;
        if (watchAvsService != null) watchAvsService.disconnected();
    }
}
