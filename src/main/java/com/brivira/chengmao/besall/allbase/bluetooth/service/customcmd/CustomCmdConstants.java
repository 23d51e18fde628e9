package com.brivira.chengmao.besall.allbase.bluetooth.service.customcmd;

/**
 * Codes of the custom command screen. A typed command is hex text; its first code-length bytes
 * (0, 1 or 2) are a TOTA opcode, low byte first, and the rest that command's payload. With code
 * length 0 the bytes go out as typed.
 */
public class CustomCmdConstants {
    /** state code: what the device sent back, as hex */
    public static final int CUSTOM_CMD_RECEIVE = 2336;
    /** state code: what was sent, as hex */
    public static final int CUSTOM_CMD_SENT = 2337;
    /** error code: the command is empty, not hex, or shorter than its code */
    public static final int CUSTOM_CMD_INVALID = 2338;

    public static final int MAX_CODE_LENGTH = 2;
}
