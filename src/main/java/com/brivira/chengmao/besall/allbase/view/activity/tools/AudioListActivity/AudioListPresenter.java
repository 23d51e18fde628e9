/*
 * Plays a local audio file by reading it fully into memory and handing the bytes to the shared
 * PcmUtils instance, and stops playback through that same instance. player resets the PcmUtils
 * file and stops any current sound before adding data and playing, so a new file replaces the old
 * one. stopplay uses the pcmUtils field that player sets, so player has to run first.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity;

import android.util.Log;

import com.brivira.chengmao.besall.allbase.common.utils.PcmUtils;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioListPresenter extends BasePresenter<IAudioListActivity> implements IAudioListPresenter {
    static String TAG ="AudioListPresenter";
    PcmUtils pcmUtils;

    @Override
    public void player(AudioListActivity context, String filePath, int pcmType) {

        Log.i(TAG, "player: cur-----"+filePath);
        pcmUtils =PcmUtils.getInstant();
        // A missing or unreadable file yields an empty array, which is still passed on to
        // PcmUtils.
        byte[] bytes = getbytesFromeLocalFile( filePath);
        Log.i(TAG, "player: ++++"+bytes);
        pcmUtils.resetPcmFile();
        pcmUtils.stopPlay();
        pcmUtils.addData(context,bytes);
        pcmUtils.play(pcmType);

    }

    @Override
    public void stopplay(String filePath) {
        Log.i(TAG, "stopplay: "+filePath);
        // The path is only logged; PcmUtils stops whatever it is playing.
        pcmUtils.stopPlay();
    }

    private byte[] getbytesFromeLocalFile(String filePath){
        byte[] tempBytes=new byte[0];
        try (InputStream in=new FileInputStream(filePath)) {
            tempBytes=toByteArray(in);
        } catch (IOException e) {
            Log.i(TAG, "++++"+e.toString());
            e.printStackTrace();
        }

        return tempBytes;
    }
    /**
     * Copies the stream in 4 KB chunks until read returns -1. For example, a 10,000-byte file
     * takes reads of 4096, 4096 and 1808 bytes.
     */
    private byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024*4];
        int n=0;
        while ( (n=in.read(buffer)) !=-1) {
            out.write(buffer,0,n);
        }
        return out.toByteArray();
    }
}
