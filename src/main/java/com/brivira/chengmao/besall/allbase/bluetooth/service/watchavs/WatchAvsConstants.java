/*
 * Holds the result codes returned by WatchAvsCMD.receiveData, the state-change code the service
 * reports upward, and the 16-bit opcodes used to frame Alexa traffic.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.watchavs;

public class WatchAvsConstants {

    /**
     * These are result codes. receiveData returns 0 instead of any of them when it ignores a
     * frame.
     */
    public static final int WATCH_AVS_RECEIVE_ALEXA_AUDIO_DATA = 1540;

    public static final int WATCH_AVS_PARSE_ERROR = 1538;

    public static final int WATCH_AVS_RECEIVE_ALEXA_CMD_CTL = 1539;

    public static final int WATCH_AVS_RECEIVE_DATA = 1537;

    public static final int WATCH_ALEXA_STATE_CHANGED = 1536;

    /**
     * Opcodes passed to CmdInfo. receiveData tells frame types apart by the first two bytes of
     * their encoding.
     */
    public static final short OP_TOTA_ALEXA_AUDIO_DATA = (short)32767;

    public static final short OP_TOTA_ALEXA_TTS_DATA = (short)32766;

    public static final short OP_TOTA_ALEXA_CMD_CTL = (short)28674;

    public static final short OP_TOTA_ALEXA_CONNECT_STATUS = (short)28673;


}
