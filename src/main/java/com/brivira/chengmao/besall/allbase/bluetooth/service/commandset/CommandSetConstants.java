package com.brivira.chengmao.besall.allbase.bluetooth.service.commandset;

/**
 * Frame and message codes of the command-set panel.
 * <p>
 * Every panel command is one CmdInfo frame with opcode OP_COMMAND_SET whose payload is the command
 * byte followed by its parameters. The device answers with the same opcode and the payload: the
 * command byte it answers, then the reply data. Replies are handed to the screen as state messages
 * (the MSG_* codes below); every reply frame also goes out as MSG_RECEIVE_DATA in hex.
 */
public class CommandSetConstants {

    public static final short OP_COMMAND_SET = (short) 0x6330;

    // command bytes the screen sends (its literals) and that replies carry
    public static final byte CMD_BUTTON_SET = 1;      // side, gesture, function -> side, gesture, function, result
    public static final byte CMD_FACTORY_RESET = 2;
    public static final byte CMD_MEDIA = 3;
    public static final byte CMD_BATTERY = 4;         // side -> side, level in percent
    public static final byte CMD_GET_VERSION = 5;     // -> version text (UTF-8)
    public static final byte CMD_FIT_TEST = 6;        // -> fit test result text (UTF-8), sent by the device
    public static final byte CMD_IN_EAR_DETECTION = 7;
    public static final byte CMD_SPP_STATE = 8;
    public static final byte CMD_BUTTON_MAP = 16;     // -> eight slot/function pairs
    public static final byte CMD_PRODUCT_MODEL = 17;  // -> model text (UTF-8)
    public static final byte CMD_ANC = 18;
    public static final byte CMD_EQ = 19;
    public static final byte CMD_DOLBY = 20;
    public static final byte CMD_SPATIAL = 21;
    public static final byte CMD_MIMI = 22;
    public static final byte CMD_CEVA = 23;

    public static final byte SIDE_LEFT = 1;

    // messages to the screen (onStateChangedMessage codes)
    public static final int MSG_CONNECT_FAILED = 444;
    public static final int MSG_LEFT_BATTERY = 512;
    public static final int MSG_RIGHT_BATTERY = 513;
    public static final int MSG_FIT_TEST = 514;
    public static final int MSG_RECEIVE_DATA = 515;
    public static final int MSG_IN_EAR_DETECTION = 516;
    public static final int MSG_BUTTON_MAP = 518;
    public static final int MSG_PRODUCT_MODEL = 519;
    public static final int MSG_ANC = 520;
    public static final int MSG_EQ = 521;
    public static final int MSG_DOLBY = 528;
    public static final int MSG_BUTTON_SET = 530;
    public static final int MSG_SPATIAL = 531;
    public static final int MSG_MIMI = 532;
    public static final int MSG_CEVA = 534;
    public static final int MSG_VERSION = 535;
}
