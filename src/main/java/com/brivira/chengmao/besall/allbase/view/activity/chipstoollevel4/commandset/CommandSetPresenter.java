/*
 * Connects the command-set screen to one device service and runs the phone-side audio checks. The
 * service is created by the first connect; send, version and stop calls do nothing before that.
 * Each connect records the latest config, which the state query uses. The mic check runs its
 * recording on a new thread, so progress and result reach the listener from that thread, not the
 * UI thread. The speaker check writes its tone file on first use, plays it with one channel muted,
 * and calls the completion listener when playback ends or fails to start.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.commandset.CommandSetConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.service.commandset.CommandSetService;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds at most one CommandSetService; later connects change its device instead of building a new
 * one. The mic and speaker checks run on the phone: the mic check records and listens for sound,
 * the speaker checks play a test tone on one channel.
 */
public class CommandSetPresenter extends BasePresenter<ICommandSetActivity> implements ICommandSetPresenter {
    public final String TAG = this.getClass().getSimpleName();

    /**
     * At 16 kHz a 100 ms block is 1600 samples.
     */
    private static final int MIC_SAMPLE_RATE = 16000;
    /** the mic check reads this many blocks of 100 ms */
    private static final int MIC_CHECK_READS = 30;
    /** peak amplitude (of 32767) that counts as sound reaching the mic */
    private static final int MIC_SOUND_LEVEL = 1000;
    /**
     * One second of tone at this rate is 44100 samples, or 88200 data bytes.
     */
    private static final int TONE_SAMPLE_RATE = 44100;
    private static final int TONE_HZ = 1000;
    /**
     * Once written, the cache file is reused as it is, so changing the tone constants has no
     * effect where the file already exists.
     */
    private static final String TONE_FILE = "commandset_tone.wav";

    private CommandSetService commandSetService;
    /**
     * The latest config; getBtState asks about this device.
     */
    private BesServiceConfig mServiceConfig;

    public CommandSetPresenter() {
    }

    @Override
    public void pickDecice(CommandSetActivity uiActivity, int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN", scan);
        // The scan type goes in the BES_SCAN extra, and the result returns to the screen under
        // REQUEST_CODE_SCAN.
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, uiActivity, ScanActivity.class);
    }

    @Override
    public void connectDevice(BesServiceConfig serviceConfig, BesServiceListener listener, Context context) {
        mServiceConfig = serviceConfig;
        // Later connects keep the listener and context from the first connect; only the device
        // changes.
        if (commandSetService == null) {
            commandSetService = new CommandSetService(serviceConfig, listener, context);
        } else {
            commandSetService.changeDevice(serviceConfig);
        }
    }

    @Override
    public void sendTestData(byte cmd, boolean hasParam, byte... params) {
        if (commandSetService != null) {
            // Without hasParam the params are replaced by an empty array, so sendTestData(c,
            // false, 1, 2) sends c alone.
            commandSetService.sendCommand(cmd, hasParam ? params : new byte[0]);
        }
    }

    @Override
    public int getBtState() {
        if (commandSetService == null) return 0;
        // Returns 1 only when the service reports BES_CONNECT for the latest config; any other
        // state, or no connect yet, gives 0.
        return commandSetService.getDeviceConnectState(mServiceConfig) == BesSdkConstants.BesConnectState.BES_CONNECT ? 1 : 0;
    }

    @Override
    public void stopSpp() {
        if (commandSetService != null) {
            commandSetService.disconnected();
        }
    }

    @Override
    public void sendGetVersionCrcData() {
        if (commandSetService != null) {
            commandSetService.sendCommand(CommandSetConstants.CMD_GET_VERSION);
        }
    }

    @Override
    public void checkMicState(Activity activity, Context context, CheckMicStateListener listener) {
        // Without permission it asks for it and reports failure at once without waiting for the
        // answer, so the check must be run again after the user grants it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            listener.onMicStateChanged(2, "no permission to record audio");
            return;
        }
        new Thread(() -> {
            short[] block = new short[MIC_SAMPLE_RATE / 10];
            // The buffer is the larger of the platform minimum and one block of 16-bit samples,
            // 3200 bytes.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, MIC_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(MIC_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), block.length * 2));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                listener.onMicStateChanged(2, "the mic could not be opened");
                return;
            }
            boolean heard = false;
            record.startRecording();
            // 30 reads of 100 ms take about three seconds. Progress after read i is i*100/30,
            // giving 3, 6, ... and 100 after the last read.
            for (int i = 1; i <= MIC_CHECK_READS; i++) {
                // A negative read result skips the scan, so a read error counts as silence.
                int n = record.read(block, 0, block.length);
                for (int j = 0; j < n; j++) {
                    // Any sample of magnitude 1000 or more marks the check as heard.
                    if (Math.abs(block[j]) >= MIC_SOUND_LEVEL) heard = true;
                }
                listener.onMicStateChanged(1, String.valueOf(i * 100 / MIC_CHECK_READS));
            }
            record.stop();
            record.release();
            Log.i(TAG, "checkMicState: heard " + heard);
            // State 0 on sound; otherwise state 2 with the reason.
            listener.onMicStateChanged(heard ? 0 : 2, heard ? "" : "no sound reached the mic");
        }).start();
    }

    @Override
    public void startPlayAudioWithType(Context context, int type, MediaPlayer.OnCompletionListener listener) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getTestTone(context).getPath());
            // Type 0 sets left 1 and right 0. Any other type mutes the left, so type 1 plays on
            // the right only.
            player.setVolume(type == 0 ? 1f : 0f, type == 0 ? 0f : 1f);
            player.setOnCompletionListener(mp -> {
                // The player is released before the listener receives it.
                mp.release();
                listener.onCompletion(mp);
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPlayAudioWithType: " + e);
            player.release();
            listener.onCompletion(player);
        }
    }

    /**
     * A one-second mono 16-bit WAV of a sine tone, written to the cache folder once.
     */
    private static File getTestTone(Context context) throws IOException {
        File file = new File(context.getCacheDir(), TONE_FILE);
        // An existing file is returned without checking its contents.
        if (file.exists()) return file;
        int samples = TONE_SAMPLE_RATE;
        // A 44-byte WAV header followed by two bytes per sample.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields in order are: RIFF size of 36 plus data bytes; fmt chunk size 16; PCM
        // format 1; one channel; sample rate; byte rate rate*2; block align 2; 16 bits; then the
        // data size.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(TONE_SAMPLE_RATE).putInt(TONE_SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 16000 out of 32767 is about half scale; 1000 Hz at 44100 Hz gives
            // 44.1 samples per cycle.
            wav.putShort((short) (Math.sin(2 * Math.PI * TONE_HZ * i / TONE_SAMPLE_RATE) * 16000));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }
}
