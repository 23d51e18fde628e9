/*
 * Builds and parses the frames of a throughput test between the app and a device over SPP
 * (protocol 0) or BLE (protocol 1), with BlePreferenceUtil as the shared state. getInitConfig
 * packs the user's KEY_ settings into the outgoing config frame. getThroughPutPackage sizes each
 * data payload from the REAL_ values that parseInitConfig stored when the device's 20-byte config
 * frame came through receiveData. receiveData also maps every other incoming frame to a
 * ThroughputConstants code for the service to act on. The public builders only return bytes, and
 * the caller transmits them.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.throughput;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.besall.allbase.common.utils.BlePreferenceUtil;

import java.nio.ByteBuffer;

import static com.brivira.chengmao.besall.allbase.bluetooth.service.throughput.ThroughputConstants.*;

public class ThroughputCMD {
    static String TAG = "ThroughputCMD";
    static byte[] waitMoreDatas;
    static int throughDataSize = 20;

    /**
     * Wraps the config payload from getInitConfig under OP_INFORM_THROUGHPUT_TEST_CONFIG and
     * returns the frame bytes. The same frame serves both the upload and the download start in the
     * service.
     */
    public static byte[] sendInitConfigToDevice(Context context,int protocol) {
        byte[] data = getInitConfig(context,protocol);
        CmdInfo cmdInfo = new CmdInfo(ThroughputConstants.OP_INFORM_THROUGHPUT_TEST_CONFIG, data);
        Log.i(TAG, "sendInitConfigToDevice: " + ArrayUtil.toHex(cmdInfo.toBytes()));
        return cmdInfo.toBytes();
    }

    /**
     * Each call builds a fresh payload, so with pattern index 0 every frame carries new random
     * bytes.
     */
    public static byte[] sendThroughputPackage(Context context,int protocol) {
        CmdInfo cmdInfo = new CmdInfo(ThroughputConstants.OP_THROUGHPUT_TEST_DATA, getThroughPutPackage(context,protocol));
        return cmdInfo.toBytes();
    }

    /**
     * The done and ack frames carry only an opcode with a null payload: 0x800C for done and 0x800B
     * for ack.
     */
    public static byte[] sendPackageDone() {
        CmdInfo cmdInfo = new CmdInfo(ThroughputConstants.OP_THROUGHPUT_TEST_DONE, null);

        return cmdInfo.toBytes();
    }
    public static byte[] sendack(){
        CmdInfo cmdInfo = new CmdInfo(ThroughputConstants.OP_THROUGHPUT_TEST_DATA_ACK, null);

        return cmdInfo.toBytes();
    }

    /**
     * The payload size comes from the device-reported REAL_ size for the protocol. It is raised to
     * at least 20 and cut to the protocol maximum, and then the four header bytes are taken off.
     * Example: on BLE, a stored 600 is cut to 512 and yields 508 bytes, while a stored 10 is
     * raised to 20 and yields 16. Any protocol other than 0 or 1 keeps 20 and skips the upper
     * limit.
     */
    private static byte[] getThroughPutPackage(Context context,int protocol) {
        Log.i(TAG, "getThroughPutPackage: ");
        int realDataSize = 20;
        if (protocol == 0) {
            realDataSize = (int) BlePreferenceUtil.get(context, REAL_SPP_DATA_SIZE, 20);
        } else if (protocol == 1) {
            realDataSize = (int) BlePreferenceUtil.get(context, REAL_BLE_DATA_SIZE, 20);
        }
        if (realDataSize < 20) {
            realDataSize = 20;
        }
        if(protocol == 0 && realDataSize > SPP_MAX_DATA_SIZE){
            realDataSize = SPP_MAX_DATA_SIZE;
        }else if(protocol == 1 && realDataSize > BLE_MAX_DATA_SIZE){
            realDataSize = BLE_MAX_DATA_SIZE;
        }
        // 4 bytes are taken by the command header
        byte[] data = new byte[realDataSize-4];
        // The pattern index is the user's KEY_ setting, stored as a string. A non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        int realPatternIndex = Integer.valueOf(((String) BlePreferenceUtil.get(context, KEY_TEST_DATA_PATTERN, "0")));
        byte realPattern = 0;
        // An index at or past the table length leaves realPattern at zero, so the payload is all
        // zero bytes.
        if (realPatternIndex < THROUGH_PUT_PACKAGE_PATTERN.length) {
            realPattern = THROUGH_PUT_PACKAGE_PATTERN[realPatternIndex];
        }
        for (int i = 0; i < data.length; i++) {
            // Index 0 means random data. Each byte falls between 0 and 254, since Math.random() *
            // 0xff stays below 255 before the cast. Any other index repeats one table byte
            // throughout.
            if (realPatternIndex == 0) {
                data[i] = (byte) (Math.random() * 0xff);
            } else {
                data[i] = (byte) (realPattern & 0xff);
            }
        }
        return data;
    }

    /**
     * Classifies a frame by its first two bytes, which are an opcode's low byte and then its high
     * byte. For example, 0x09, 0x80 is 0x8009 and 0x00, 0x80 is 0x8000. The checks run in order
     * and the first match wins. A null frame, an unmatched frame, or a data frame under an unknown
     * protocol returns 0.
     */
    public static int receiveData(byte[] data, Context context,int protocol) {
        Log.i(TAG, "receiveData: --" + ArrayUtil.toHex(data));
        if (data == null) {
            return 0;
        }
        byte[] waitMoreData = new byte[data.length];
        // Only a config frame of exactly 20 bytes is parsed, which covers every offset
        // parseInitConfig reads.
        if (data[0] == 9 && ((((int)data[1]) & 0xFF) == 0x80) && data.length == 20) {
            parseInitConfig(data, context, protocol);
            return RECEIVED_INI_CONFIG_RET;
        }
        // Records the payload length of a data frame under the key for the protocol, so a 244-byte
        // frame stores 240. The service reports the returned code and may send an ack.
        if (data[0] == 10 && ((((int)data[1]) & 0xFF) == 0x80) && data.length > 4) {
            if (protocol == 0) {
                BlePreferenceUtil.put(context, SPPGET_THROUGH_PUT_PACKAGE, data.length - 4);
            } else if (protocol == 1) {
                Log.i(TAG, "receiveData: spp-----");
                BlePreferenceUtil.put(context, BLEGET_THROUGH_PUT_PACKAGE, data.length - 4);
            } else {
                return 0;
            }
            return GET_THROUGH_PUT_PACKAGE;
        }
        // A 0x0B, 0x80 frame (0x800B) maps to SPP_SEND_THROUGH_PUT_NEXT and a 0x0C, 0x80 frame
        // (0x800C) maps to the done code, with no length check for either.
        if (data[0] == 11 && (((int) data[1] & 0xFF) == 0x80)) {
            return SPP_SEND_THROUGH_PUT_NEXT;
        }
        if (data[0] == 12 && (((int)data[1]) & 0xFF) == 0x80) {
            return GET_THROUGH_PUT_DONE_MSG;
        }
        if (data[0] == 0 && ((((int)data[1]) & 0xFF) == 0x80)) {
            return INI_CONFIG_RETURN;
        }
        return 0;
    }


    /**
     * Reads the device's config using the layout getInitConfig writes, shifted past the four
     * header bytes. Byte 4 is the pattern, 5-6 the lasting time, 7-8 the data size, 9 the
     * direction, 10 the response flag, 11 the connection flag, and 12-13 and 14-15 the interval
     * bounds. Each two-byte value is low byte first, so bytes 7-8 of 0xF4, 0x01 give 500.
     */
    private static void parseInitConfig(byte[] data, Context context,int protocol) {
        //初始化配置参数;
        if (data != null && data.length >= 20) {
            int testPatterm = data[4] & 0xFF;
            int lastingTime = ((data[5]) & 0xFF) + ((((data[6]) & 0xFF) << 8) & 0xFFFF);
            int dataSize = ((data[7]) & 0xFF) + ((((data[8]) & 0xFF) << 8) & 0xFFFF);
            int direction = data[9] & 0xFF;
            int isWithResponse = data[10] & 0xFF;
            int isUsespecificBleConnection = data[11] & 0xFF;
            int minConnectionInterval = ((data[12]) & 0xFF) + ((((data[13]) & 0xFF) << 8) & 0xFFFF);
            int maxConnectionInterval = ((data[14]) & 0xFF) + ((((data[15]) & 0xFF) << 8) & 0xFFFF);
            // Most values are stored as strings, but the data size and both intervals are stored
            // as ints. getThroughPutPackage casts REAL_SPP_DATA_SIZE and REAL_BLE_DATA_SIZE to int
            // when it reads them.
            BlePreferenceUtil.put(context, REAL_TEST_DATA_PATTERN, testPatterm + "");
            BlePreferenceUtil.put(context, REAL_LASTING_TIME_SECOND, lastingTime + "");
            if (protocol == 0) {
                BlePreferenceUtil.put(context, REAL_SPP_DATA_SIZE, dataSize);
            } else if (protocol == 1) {
                Log.i(TAG, "parseInitConfig: ble" + dataSize);
                BlePreferenceUtil.put(context, REAL_BLE_DATA_SIZE, dataSize);
            }
            BlePreferenceUtil.put(context, REAL_TRAN_DRIECTION, direction + "");
            BlePreferenceUtil.put(context, REAL_IS_WITH_RESPONSE, isWithResponse + "");
            BlePreferenceUtil.put(context, REAL_IS_USE_SPECIFIC_BLE_CONNECTION, isUsespecificBleConnection + "");
            BlePreferenceUtil.put(context, REAL_MIN_CONNECTION_INTERVAL_IN_MS, minConnectionInterval);
            BlePreferenceUtil.put(context, REAL_MAX_CONNECTION_INTERVAL_IN_MS, maxConnectionInterval);
        }
    }

    /**
     * Packs the user's settings into 12 bytes, with two-byte fields low byte first, inside a
     * 16-byte buffer whose last four bytes stay zero from allocation. Example: an SPP size of 627
     * (0x273) is written as 0x73, 0x02. Missing settings fall back to the defaults given here, and
     * a protocol other than 0 or 1 sends a size of 0.
     */
    private static byte[] getInitConfig(Context context,int protocol) {
        int testPattern = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_TEST_DATA_PATTERN, "0"));
        int lastingTime = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_LASTING_TIME_SECOND, "10"));
        int length = 0;
        if(protocol == 0){
            length = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_SPP_DATA_SIZE, SPP_MAX_DATA_SIZE + ""));
        }else if(protocol == 1){
            length = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_BLE_DATA_SIZE, BLE_MAX_DATA_SIZE + ""));
        }
        int dirction = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_TRAN_DRIECTION, "0"));
        int isWithResponse = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_IS_WITH_RESPONSE, "0"));
        int isUsespecficBleConnection = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_IS_USE_SPECIFIC_BLE_CONNECTION, "1"));
        int minConnectionInterval = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_MIN_CONNECTION_INTERVAL_IN_MS, "10"));
        int maxConnectionInterval = Integer.valueOf((String) BlePreferenceUtil.get(context, KEY_MAX_CONNECTION_INTERVAL_IN_MS, "20"));
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        byteBuffer.put((byte) (testPattern & 0xFF));
        byteBuffer.put((byte) (lastingTime & 0xFF));
        byteBuffer.put((byte) ((lastingTime >> 8) & 0xFF));
        byteBuffer.put((byte) (length & 0xFF));
        byteBuffer.put((byte) ((length >> 8) & 0xFF));
        byteBuffer.put((byte) (dirction & 0xFF));
        byteBuffer.put((byte) (isWithResponse & 0xFF));
        byteBuffer.put((byte) (isUsespecficBleConnection & 0xFF));
        byteBuffer.put((byte) (minConnectionInterval & 0xFF));
        byteBuffer.put((byte) ((minConnectionInterval >> 8) & 0xFF));
        byteBuffer.put((byte) (maxConnectionInterval & 0xFF));
        byteBuffer.put((byte) ((maxConnectionInterval >> 8) & 0xFF));
        return byteBuffer.array();
    }
}
