/*
 * Bridges the audio dump screen to an AudioDumpService and to local PCM playback. connectDevice
 * creates the service, and the insert-data, start, stop and disconnect calls forward to it; before
 * connectDevice has run, they do nothing. pickDecice and selectfile open the scan and audio list
 * screens for a result, so their answers arrive in the calling activity's onActivityResult. player
 * reads a whole file into memory and hands it to the shared PcmUtils instance.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.audiodump.AudioDumpService;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.PcmUtils;
import com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity.AudioListActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioDumpPresenter extends BasePresenter<IAudioDumpActivity> implements IAudioDumpPresenter {
    static String TAG = "AudioDumpPresenter";

    private AudioDumpService audioDumpService;
    PcmUtils pcmUtils ;

    @Override
    public void pickDecice(AudioDumpActivity uiActivity, int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN", scan);
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, uiActivity, ScanActivity.class);
    }

    @Override
    public void connectDevice(BesServiceConfig serviceConfig, BesServiceListener listener, Context context) {
        // Each call builds a new service and overwrites the field, so every later forwarding call
        // goes to the most recently created one.
        audioDumpService =new AudioDumpService(serviceConfig,listener,context);
    }

    @Override
    public void audioDumpSetInsertData(byte data) {
        // The null check means this and the other forwarding methods are silently ignored until
        // connectDevice has been called.
        if (audioDumpService != null) {
            audioDumpService.setInsertData(data);
        }
    }

    @Override
    public void audioDumpStart() {
        if (audioDumpService != null) {
            audioDumpService.audioDumpStart();
        }
    }

    @Override
    public void audioDumpStop() {
        if (audioDumpService != null) {
            audioDumpService.audioDumpStop();
        }
    }
    @Override
    public void stopSpp(){
        if (audioDumpService != null) {
            audioDumpService.disconnected();//断开
        }
    }

    @Override
    public void player(String uriFile,int pcmtype) {
        pcmUtils = PcmUtils.getInstant();
        // If the file cannot be opened or read, this is an empty array, so playback is attempted
        // on zero bytes instead of throwing.
        byte[] file = getbytesFromeLocalFile(uriFile);
        Log.i(TAG, "player: ++++"+file);
        // PcmUtils comes from getInstant and is shared, so it is reset and stopped before this
        // file's bytes are added and play is started.
        pcmUtils.resetPcmFile();
        pcmUtils.stopPlay();
        pcmUtils.addData(null,file);

        pcmUtils.play(pcmtype);
    }

    @Override
    public void selectfile(AudioDumpActivity audioDumpActivity,int requestCode) {
        Intent intent = new Intent();
        // Request code 1281 identifies the audio list result; requestCode is not used here.
        ActivityUtils.gotoActForResult(intent, Constants.FILE_CODE, audioDumpActivity, AudioListActivity.class);

    }

    /**
     * Returns the file's full contents, or the initial empty array when opening or reading throws
     * IOException; the exception is only logged.
     */
    private byte[] getbytesFromeLocalFile(String uri) {
        byte[] byt=new byte[]{};
        try {
            InputStream in = new FileInputStream(uri);
             byt =  toByteArray(in);
            in.close();
        } catch (IOException e) {
            Log.i(TAG, "++++"+e.toString());
            e.printStackTrace();
        }
        return byt;
    }
    /**
     * Copies the stream in 4096-byte chunks until read returns -1. For example, a 10000-byte file
     * takes reads of 4096, 4096 and 1808 bytes, then -1. The caller closes the stream, not this
     * method.
     */
    private byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
