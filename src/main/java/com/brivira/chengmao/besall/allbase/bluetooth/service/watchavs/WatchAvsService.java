/*
 * Bridges a watch's Alexa traffic to the Alexa HTTP client. Each received frame goes through
 * WatchAvsCMD.receiveData. Completed audio batches are Opus-decoded and queued on the HTTP
 * manager. START_SPEECH and STOP_SPEECH commands get a success response, and START_SPEECH first
 * readies the HTTP manager. State changes from the HTTP side come back through onAlexaStateChange
 * and are passed on to the service listener.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.watchavs;

import android.content.Context;

import com.amazon.alexa.accessory.protocol.Accessories;
import com.amazon.alexa.accessory.protocol.Common;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaHttpManager;
import com.brivira.chengmao.besall.allbase.common.opus.OpusDecoder;

public class WatchAvsService extends BesBaseService implements AlexaHttpManager.AlexaHttpListener {


    private  AlexaHttpManager alexaHttpManager;

    private  OpusDecoder opusDecoder;

    public WatchAvsService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);

        // The service registers itself as the HTTP listener, so onAlexaStateChange receives the
        // state codes.
        alexaHttpManager = AlexaHttpManager.getHttpManager(context,this);

        OpusDecoder.init(-1, 160, 320, -1);

        opusDecoder = new OpusDecoder();

        // Connecting comes last, so the HTTP manager and the decoder are already set when the
        // first frame reaches onDataReceived.
        startConnect(config);


    }


    @Override
    public void onStatusChanged(HmDevice hmDevice, int status, DeviceProtocol deviceProtocol) {
        super.onStatusChanged(hmDevice, status, deviceProtocol);
        if (status == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(BesSdkConstants.BES_CONNECT_ERROR, "error");
        }
    }

    @Override
    public void onDataReceived(BaseMessage baseMessage) {
        super.onDataReceived(baseMessage);
        // When the configuration needs the TOTA connection, frames that arrive before it succeeds
        // are ignored.
        if (mConfig.getTotaConnect() && !totaSuccess) return;
        byte[] data = (byte[]) baseMessage.getMsgContent();

        // receiveData leaves its result in WatchAvsCMD's static fields. They are read right below,
        // before a later frame overwrites them.
        int result = WatchAvsCMD.receiveData(data);

        if (result == WatchAvsConstants.WATCH_AVS_RECEIVE_ALEXA_AUDIO_DATA){
            alexaHttpManager.addData(opusDecoder.decodeAll(WatchAvsCMD.getAudioData()));

        }else if (result == WatchAvsConstants.WATCH_AVS_RECEIVE_ALEXA_CMD_CTL){

            Accessories.ControlEnvelope controlEnvelope = WatchAvsCMD.getmControlEnvelope();

            if (controlEnvelope.getCommand() ==  Accessories.Command.START_SPEECH){
                // Readies the HTTP manager for the audio to come, then acknowledges the command to
                // the watch.
                alexaHttpManager.ready();
                this.sendData(WatchAvsCMD.getResponseCmd(Accessories.Command.START_SPEECH, Common.ErrorCode.SUCCESS));
            }else if (controlEnvelope.getCommand() == Accessories.Command.STOP_SPEECH){
                this.sendData(WatchAvsCMD.getResponseCmd(Accessories.Command.STOP_SPEECH, Common.ErrorCode.SUCCESS));
            }
        }

    }


    @Override
    public void onAlexaStateChange(int code) {
        // When the HTTP side reports ALEXA_STATE_SPEECH_START, the watch gets a STOP_SPEECH
        // success response. Every code, this one included, is then passed on as a decimal string
        // under WATCH_ALEXA_STATE_CHANGED.
        if (code == AlexaHttpManager.ALEXA_STATE_SPEECH_START){
            this.sendData(WatchAvsCMD.getResponseCmd(Accessories.Command.STOP_SPEECH, Common.ErrorCode.SUCCESS));
        }
        callBackStateChangedMessage(WatchAvsConstants.WATCH_ALEXA_STATE_CHANGED, code+"");
    }
}
