/*
 * Frames and parses the Alexa control and audio traffic exchanged with the watch. receiveData
 * sorts each incoming frame by its first two bytes, keeps the outcome in static fields and returns
 * a status code. The caller then reads getAudioData or getmControlEnvelope according to that code,
 * so it must read them before the next receiveData call. Audio chunks collect across calls until a
 * batch is complete, and any control frame throws away the partial audio. getResponseCmd builds
 * the reply frame sent back for a command.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.watchavs;

import android.util.Log;

import com.amazon.alexa.accessory.protocol.Accessories;
import com.amazon.alexa.accessory.protocol.Common;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

public class WatchAvsCMD {

    private static CmdInfo alexaConnectStatusCmd = new CmdInfo(WatchAvsConstants.OP_TOTA_ALEXA_CONNECT_STATUS,new byte[]{});

    private static byte[] alexaCmdCTLCmd = new CmdInfo(WatchAvsConstants.OP_TOTA_ALEXA_CMD_CTL,new byte[]{}).toBytes();

    private static byte[] alexaTTSDataCmd = new CmdInfo(WatchAvsConstants.OP_TOTA_ALEXA_TTS_DATA,new byte[]{}).toBytes();

    private static byte[] alexaAudioDataCmd = new CmdInfo(WatchAvsConstants.OP_TOTA_ALEXA_AUDIO_DATA,new byte[]{}).toBytes();

    /**
     * Last parsed control envelope. Every receiveData call resets it to null at the start, so it
     * holds a value only right after a WATCH_AVS_RECEIVE_ALEXA_CMD_CTL result.
     */
    private static Accessories.ControlEnvelope mControlEnvelope;

    /**
     * Finished audio batch returned by getAudioData. Each released batch replaces it; nothing is
     * appended.
     */
    private static byte[] audioData = new byte[]{};

    private static byte[] audioDataBuffer = new byte[]{};


    /**
     * Wraps a Response carrying the given error code, together with the command it answers, in a
     * ControlEnvelope, then frames the serialized envelope with the control opcode.
     */
    public static byte[] getResponseCmd(Accessories.Command command, Common.ErrorCode errorCode){

        Accessories.Response.Builder responseBuilder = Accessories.Response.newBuilder();
        responseBuilder.setErrorCode(errorCode);
        Accessories.Response response = responseBuilder.build();

        Accessories.ControlEnvelope controlEnvelope = Accessories.ControlEnvelope.newBuilder().setCommand(command).setResponse(response).build();
        CmdInfo cmdInfo = new CmdInfo(WatchAvsConstants.OP_TOTA_ALEXA_CMD_CTL,controlEnvelope.toByteArray());
        return cmdInfo.toBytes();
    }

    public static byte[] getAudioData() {
        return audioData;
    }


    public static Accessories.ControlEnvelope getmControlEnvelope() {
        return mControlEnvelope;
    }

    /**
     * Returns 0 when a frame is too short, is not recognised, carries a bad audio length, or adds
     * audio without completing a batch.
     */
    public static int receiveData(byte[] data){
        mControlEnvelope = null;
        // Fewer than four bytes cannot hold the two opcode bytes plus the two length bytes.
        if (data.length < 4){
            return 0;
        }
        int result = 0;
        // The opcode is recognised by matching the first two bytes of the encoded empty command
        // for that opcode.
        if (data[0] == alexaAudioDataCmd[0] && data[1] == alexaAudioDataCmd[1]){
            byte[] lengthBytes = new byte[4];
            // Bytes 2 and 3 hold the payload length. They fill the first two slots of a zeroed
            // four-byte array before decoding, so the other two slots stay zero.
            System.arraycopy(data,2,lengthBytes,0,2);
            int length = ArrayUtil.bytesToIntLittle(lengthBytes);
            // Rejects any length longer than the bytes that follow the four-byte header, since the
            // copy below would otherwise run past the end of data.
            if (length < 0 || length > data.length - 4){
                return 0;
            }
            byte[] content = new byte[length];
            System.arraycopy(data,4,content,0,length);
            audioDataBuffer = ArrayUtil.byteMerger(audioDataBuffer,content);

            // A batch is released once the buffer holds more than three times the latest chunk
            // size. With 40-byte chunks, three chunks give 120, which is not over 120; the fourth
            // gives 160, so audio goes out in four-chunk batches.
            if (audioDataBuffer.length > 3 * length){
                audioData = audioDataBuffer;
                audioDataBuffer = new byte[]{};
                result = WatchAvsConstants.WATCH_AVS_RECEIVE_ALEXA_AUDIO_DATA;
            }
        }else if(data[0] == alexaCmdCTLCmd[0] && data[1] == alexaCmdCTLCmd[1]){
            // A control frame ends any audio collection in progress, so partial audio is dropped.
            audioDataBuffer = new byte[]{};
            byte[] lengthBytes = new byte[4];
            System.arraycopy(data,2,lengthBytes,0,2);
            int length = ArrayUtil.bytesToIntLittle(lengthBytes);
            if (length < 0 || length > data.length - 4){
                return WatchAvsConstants.WATCH_AVS_PARSE_ERROR;
            }
            byte[] content = new byte[length];
            System.arraycopy(data,4,content,0,length);
            // A payload that is not a valid ControlEnvelope is reported as WATCH_AVS_PARSE_ERROR
            // instead of being thrown.
            try {
                 mControlEnvelope = Accessories.ControlEnvelope.parseFrom(content);
                Log.i("TAG", "controlEnvelope: ----"+mControlEnvelope.toString());
            } catch (InvalidProtocolBufferException e) {
                mControlEnvelope = null;
            }
            if (mControlEnvelope == null){
                result = WatchAvsConstants.WATCH_AVS_PARSE_ERROR;
            }else {
                result = WatchAvsConstants.WATCH_AVS_RECEIVE_ALEXA_CMD_CTL;
            }
        }else {
            result = 0;
        }
        return result;
    }


}
