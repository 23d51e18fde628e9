/*
 * Runs the audio dump over a link opened in the constructor. The three public commands send
 * SET_INSERT, START and STOP, and onDataReceived turns each reply into a state message or
 * AUDIO_DUMP_FAIL. A START reply with status 0 opens a new timestamped .pcm file, DATA frames are
 * appended to it while it is open, and a STOP reply closes it and reports its path. The reply
 * handler, the connection-error branch and disconnected all close the stream through closeDump, so
 * a lost link still leaves the file with what was written.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.audiodump;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.brivira.chengmao.besall.allbase.bluetooth.service.audiodump.AudioDumpConstants.*;

/**
 * Connects on creation and runs the audio dump (see AudioDumpConstants): the audio the device
 * sends between START and STOP is saved as one .pcm file under AudioDump.
 */
public class AudioDumpService extends BesBaseService {

    /**
     * Last insert point passed to setInsertData; the INSERT_SET message reports this value, not
     * anything read from the reply.
     */
    private byte insertData;
    /**
     * File of the current or last dump; closeDump leaves it set so the STOP reply can still report
     * its path, and a failed open resets it to null.
     */
    private File dumpFile;
    /**
     * Non-null only while a dump file is open, from a confirmed START until STOP, a connection
     * error or disconnect.
     */
    private FileOutputStream dumpOut;
    private long dumpBytes;

    public AudioDumpService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
        super.onStatusChanged(device, status, protocol);
        if (status == BesSdkConstants.BES_CONNECT_SUCCESS) {
            callBackStateChangedMessage(status, "");
        } else if (status == BesSdkConstants.BES_CONNECT_ERROR) {
            closeDump();
            callBackStateChangedMessage(status, "");
        } else if (status == BesSdkConstants.BES_TOTA_ERROR) {
            callBackTotaConnectState(false);
        }
    }

    @Override
    public void onDataReceived(BaseMessage msg) {
        super.onDataReceived(msg);
        byte[] data = (byte[]) msg.getMsgContent();
        if (mConfig.getTotaConnect() && !totaSuccess) return;
        int opCode = CmdInfo.getOpCode(data);
        byte[] payload = CmdInfo.getPayload(data);
        // Masking gives the opcode constant as an unsigned value to compare with the int from
        // getOpCode. DATA frames that arrive while no file is open are dropped, and a failed write
        // is only logged, leaving dumpBytes unchanged.
        if (opCode == (OP_TOTA_AUDIO_DUMP_DATA & 0xFFFF)) {
            if (dumpOut != null && payload != null) {
                try {
                    dumpOut.write(payload);
                    dumpBytes += payload.length;
                    // Running total, e.g. two 320-byte frames report "640".
                    callBackStateChangedMessage(AUDIO_DUMP_DATA, dumpBytes + "");
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + dumpFile + ": " + e);
                }
            }
            return;
        }
        if (opCode != (OP_TOTA_AUDIO_DUMP_SET_INSERT & 0xFFFF) && opCode != (OP_TOTA_AUDIO_DUMP_START & 0xFFFF)
                && opCode != (OP_TOTA_AUDIO_DUMP_STOP & 0xFFFF)) {
            Log.i(TAG, "onDataReceived: not a dump frame " + ArrayUtil.toHex(data));
            return;
        }
        // A reply counts as success only with a first payload byte of 0; a missing or other byte
        // gives AUDIO_DUMP_FAIL for any of the three commands, and a refused START opens no file.
        if (payload == null || payload.length == 0 || payload[0] != 0) {
            callBackErrorMessage(AUDIO_DUMP_FAIL);
        } else if (opCode == (OP_TOTA_AUDIO_DUMP_SET_INSERT & 0xFFFF)) {
            // Sent unsigned, so point byte -1 reports "255".
            callBackStateChangedMessage(AUDIO_DUMP_INSERT_SET, (insertData & 0xFF) + "");
        } else if (opCode == (OP_TOTA_AUDIO_DUMP_START & 0xFFFF)) {
            openDump();
        } else {
            String path = dumpFile == null ? "" : dumpFile.getAbsolutePath();
            closeDump();
            callBackStateChangedMessage(AUDIO_DUMP_STOPPED, path);
        }
    }

    public void setInsertData(byte data) {
        insertData = data;
        send(new CmdInfo(OP_TOTA_AUDIO_DUMP_SET_INSERT, new byte[]{data}));
    }

    public void audioDumpStart() {
        send(new CmdInfo(OP_TOTA_AUDIO_DUMP_START, null));
    }

    public void audioDumpStop() {
        send(new CmdInfo(OP_TOTA_AUDIO_DUMP_STOP, null));
    }

    @Override
    public void disconnected() {
        closeDump();
        super.disconnected();
    }

    /**
     * Without TOTA nothing is sent and the listener gets error 771.
     */
    private void send(CmdInfo cmdInfo) {
        if (totaSuccess) {
            sendData(cmdInfo.toBytes(), 5000);
        } else {
            callBackErrorMessage(BesSdkConstants.BES_TOTA_ERROR);
        }
    }

    private void openDump() {
        // Any dump still open is closed first, so a repeated START reply starts a new file instead
        // of appending.
        closeDump();
        File folder = mContext.getExternalFilesDir(AUDIO_DUMP_SAVE_FOLDER);
        dumpFile = new File(folder, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".pcm");
        dumpBytes = 0;
        try {
            dumpOut = new FileOutputStream(dumpFile);
            callBackStateChangedMessage(AUDIO_DUMP_STARTED, dumpFile.getName());
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + dumpFile + ": " + e);
            dumpFile = null;
            callBackErrorMessage(AUDIO_DUMP_FAIL);
        }
    }

    /**
     * Can be called any number of times; only the stream is released.
     */
    private void closeDump() {
        if (dumpOut != null) {
            try {
                dumpOut.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close " + dumpFile + ": " + e);
            }
            dumpOut = null;
        }
    }
}
