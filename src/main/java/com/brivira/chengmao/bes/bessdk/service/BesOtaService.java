/*
 * Runs one image transfer as a state machine over mStep. startDataTransfer reads the file,
 * computes its CRC-32 and sends the start frame. onDataReceived splits answers out of incoming
 * data and posts each to onAnswer on mMsgHandler. onAnswer moves STARTING to SENDING, sends one
 * DATA_CHUNK piece per acknowledged answer and then ENDING. finish reports the outcome and returns
 * to IDLE. Every frame is sent with ANSWER_TIMEOUT_MS, so a missing answer ends in onTimeout. A
 * lost connection, a failed send or a non-zero status also fails the transfer.
 */
package com.brivira.chengmao.bes.bessdk.service;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.ota.OTADfuInfo;
import com.brivira.chengmao.bes.sdk.ota.OTATask;
import com.brivira.chengmao.bes.sdk.ota.RemoteOTAConfig;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.bes.sdk.utils.OTAStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Sends an image file to the device in CmdInfo frames, each answered by the device before the
 * next goes out:
 * <ul>
 * <li>start 0x8100: size (LE32), CRC-32 (LE32), image type (u8), version (ASCII)</li>
 * <li>data 0x8101: offset (LE32), up to DATA_CHUNK bytes of the image</li>
 * <li>end 0x8102: CRC-32 (LE32); the device checks the whole image</li>
 * <li>cancel 0x8103: no payload, no answer</li>
 * </ul>
 * The device answers start, data and end with the same opcode and {status}, 0 meaning ok.
 * Progress is the acknowledged share of the image in percent.
 */
public class BesOtaService extends BesBaseService implements OTATask {

    /**
     * 0x8100 does not fit a signed short, so it is stored as -32512; onAnswer masks it with 0xFFFF
     * to 33024 before comparing with the opcode read from frames.
     */
    public static final short OP_OTA_START = (short) 0x8100;
    public static final short OP_OTA_DATA = (short) 0x8101;
    public static final short OP_OTA_END = (short) 0x8102;
    public static final short OP_OTA_CANCEL = (short) 0x8103;
    /**
     * A data payload is at most 4 offset bytes plus 256 image bytes.
     */
    public static final int DATA_CHUNK = 256;
    public static final long ANSWER_TIMEOUT_MS = 5000;

    /**
     * Apart from IDLE, each step names the answer that is awaited.
     */
    private enum Step {IDLE, STARTING, SENDING, ENDING}

    private RemoteOTAConfig mOtaConfig;
    private StatusListener mStatusListener;
    private byte[] mImage;
    /**
     * Held as an unsigned long; the int cast writes the same four low bytes.
     */
    private long mCrc;
    /**
     * Offset of the next byte to send; it advances only after an ok data answer.
     */
    private int mOffset;
    /**
     * Last reported percent, so the listener hears progress only when it changes.
     */
    private int mProgress;
    /**
     * volatile because connection and data callbacks read it off the handler thread.
     */
    private volatile Step mStep = Step.IDLE;

    /**
     * Connects at once. A BLE config without UUIDs (as the OTA test screen builds it) gets the
     * TOTA OTA service, characteristic and descriptor.
     */
    public BesOtaService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
        if (config.getDeviceProtocol() == DeviceProtocol.PROTOCOL_BLE && config.getServiceUUID() == null) {
            config.setServiceUUID(BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
            config.setCharacteristicsUUID(BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID);
            config.setDescriptorUUID(BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID);
        }
        // Connecting starts in the constructor, so connection events can arrive before
        // setOtaConfig.
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
        super.onStatusChanged(device, status, protocol);
        if (status == BesSdkConstants.BES_CONNECT_SUCCESS || status == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(status, "");
        }
        // Posted so finish runs on the same handler thread as onAnswer.
        if (status == BesSdkConstants.BES_CONNECT_ERROR && mStep != Step.IDLE) {
            mMsgHandler.post(() -> finish(OTAStatus.STATUS_FAILED));
        }
    }

    @Override
    public void setOtaConfig(RemoteOTAConfig config) {
        mOtaConfig = config;
    }

    @Override
    public void startDataTransfer(OTADfuInfo dfuInfo, StatusListener listener) {
        mStatusListener = listener;
        // The listener is swapped even during a running transfer, and the new one receives that
        // transfer's remaining events.
        if (mStep != Step.IDLE) {
            Log.i(TAG, "startDataTransfer: transfer already running");
            return;
        }
        if (!isConnect || mOtaConfig == null || mOtaConfig.getLocalPath() == null) {
            Log.e(TAG, "startDataTransfer: not connected or no file set");
            reportStatus(OTAStatus.STATUS_FAILED);
            return;
        }
        try {
            mImage = Files.readAllBytes(new File(mOtaConfig.getLocalPath()).toPath());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startDataTransfer: cannot read " + mOtaConfig.getLocalPath() + ": " + e);
            reportStatus(OTAStatus.STATUS_FAILED);
            return;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(mImage);
        mCrc = crc32.getValue();
        mOffset = 0;
        mProgress = 0;
        // A 1000-byte image with version "1.2" gives a 12-byte payload: E8 03 00 00, the CRC, the
        // type byte, then '1', '.', '2'.
        byte[] version = dfuInfo.getVersion() == null ? new byte[0] : dfuInfo.getVersion().getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[9 + version.length];
        putInt(payload, 0, mImage.length);
        putInt(payload, 4, (int) mCrc);
        payload[8] = (byte) dfuInfo.getImageType();
        System.arraycopy(version, 0, payload, 9, version.length);
        // Set before sending, so an answer that comes back quickly finds STARTING.
        mStep = Step.STARTING;
        send(OP_OTA_START, payload);
    }

    @Override
    public void stopDataTransfer() {
        if (mStep == Step.IDLE) return;
        // Sent without a timeout, because the device does not answer a cancel.
        sendData(new CmdInfo(OP_OTA_CANCEL, null).toBytes());
        finish(OTAStatus.STATUS_CANCELED);
    }

    @Override
    public void onDataReceived(BaseMessage msg) {
        super.onDataReceived(msg);
        byte[] data = (byte[]) msg.getMsgContent();
        // one read may hold several answers
        int start = 0;
        // getPayload returning null, an incomplete frame, ends the loop.
        while (data != null && data.length - start >= CmdInfo.HEADER_LENGTH) {
            byte[] rest = Arrays.copyOfRange(data, start, data.length);
            byte[] payload = CmdInfo.getPayload(rest);
            if (payload == null) break;
            int opCode = CmdInfo.getOpCode(rest);
            // answers are handled one after another on the main thread
            mMsgHandler.post(() -> onAnswer(opCode, payload));
            // Skips past this frame's header and payload to the next answer.
            start += CmdInfo.HEADER_LENGTH + payload.length;
        }
    }

    private void onAnswer(int opCode, byte[] payload) {
        // Status is the first payload byte; an empty payload counts as failure.
        boolean ok = payload.length > 0 && payload[0] == 0;
        // An answer whose opcode does not match the current step is ignored, for example a late
        // answer that arrives after finish.
        if (mStep == Step.STARTING && opCode == (OP_OTA_START & 0xFFFF)) {
            if (!ok) {
                finish(OTAStatus.STATUS_FAILED);
                return;
            }
            reportStatus(OTAStatus.STATUS_STARTED);
            mStep = Step.SENDING;
            sendNextChunk();
        } else if (mStep == Step.SENDING && opCode == (OP_OTA_DATA & 0xFFFF)) {
            if (!ok) {
                finish(OTAStatus.STATUS_FAILED);
                return;
            }
            // Clamped to the image length. A 600-byte image reaches 256, 512 and 600, reporting
            // 42, 85 and 100 percent.
            mOffset = Math.min(mImage.length, mOffset + DATA_CHUNK);
            int progress = mImage.length == 0 ? 100 : (int) (mOffset * 100L / mImage.length);
            // True only after the first chunk is acknowledged, so UPDATING is reported once.
            if (mOffset == Math.min(mImage.length, DATA_CHUNK)) reportStatus(OTAStatus.STATUS_UPDATING);
            if (progress != mProgress) {
                mProgress = progress;
                if (mStatusListener != null) mStatusListener.onOTAProgressChanged(progress, mConfig.getDevice());
            }
            sendNextChunk();
        } else if (mStep == Step.ENDING && opCode == (OP_OTA_END & 0xFFFF)) {
            finish(ok ? OTAStatus.STATUS_SUCCEED : OTAStatus.STATUS_FAILED);
        }
    }

    private void sendNextChunk() {
        // Once every byte is acknowledged, the end frame repeats the CRC so the device can check
        // the whole image.
        if (mOffset >= mImage.length) {
            byte[] payload = new byte[4];
            putInt(payload, 0, (int) mCrc);
            mStep = Step.ENDING;
            send(OP_OTA_END, payload);
            return;
        }
        int length = Math.min(DATA_CHUNK, mImage.length - mOffset);
        byte[] payload = new byte[4 + length];
        putInt(payload, 0, mOffset);
        System.arraycopy(mImage, mOffset, payload, 4, length);
        send(OP_OTA_DATA, payload);
    }

    private void send(short opCode, byte[] payload) {
        // A false return means the frame did not go out, so the transfer fails at once rather than
        // waiting for the timeout.
        if (!sendData(new CmdInfo(opCode, payload).toBytes(), ANSWER_TIMEOUT_MS)) {
            finish(OTAStatus.STATUS_FAILED);
        }
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        // A missing answer during a transfer fails it.
        if (mStep != Step.IDLE) finish(OTAStatus.STATUS_FAILED);
    }

    private void finish(OTAStatus status) {
        // Makes finish run once; answers and timeouts that come later see IDLE.
        if (mStep == Step.IDLE) return;
        mStep = Step.IDLE;
        // Drops the pending answer timeout, so it cannot fire after the result is reported.
        removeTimeoutMsg(mMsgHandler, BesSdkConstants.MSG_TIME_OUT);
        reportStatus(status);
    }

    private void reportStatus(OTAStatus status) {
        Log.i(TAG, "OTA status " + status);
        if (mStatusListener != null) mStatusListener.onOTAStatusChanged(status, mConfig.getDevice());
    }

    /**
     * Little-endian: 0x12345678 is written as 78 56 34 12.
     */
    private static void putInt(byte[] target, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
