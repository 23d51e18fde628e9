/*
 * Builds the start/stop command for the sensor stream and turns incoming sensor frames into
 * newline-joined text held in static fields. receiveData first checks the header, then picks one
 * of two layouts from a stored preference and validates the declared length. It then fills
 * capsensorData, channelData and exteraParam. The getters only read those fields, so they show the
 * last frame that passed all checks. All state is static, so every caller shares it.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.capsensor;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class CapSensorCMD {
    private static String capsensorData = "";
    private static String channelData = "";
    private static String exteraParam = "";
    /**
     * Width in bytes of one field: two 16-bit halves in the first layout, one 32-bit value in the
     * BTH layout.
     */
    private static int fieldBytes = 4;
    private static List<String> capsensorDataList = new ArrayList<>();
    private static List<String> channelDataList = new ArrayList<>();
    private static String capsensorAllData = "";
    private static long lastTimeMillis = 0;
    private static long interval;


    /**
     * Prefix of the non-TOTA start/stop command, built by ArrayUtil from the text of its name.
     */
    private static byte[] CAPSENSOR_DEBUG = ArrayUtil.toBytes(ArrayUtil.str2HexStr("CAPSENSOR_DEBUG"));
    /**
     * Non-TOTA frames must begin with this header, and its length sets where the length field
     * sits.
     */
    private static byte[] CAPSENSOR = ArrayUtil.toBytes(ArrayUtil.str2HexStr("CAPSENSOR"));

    /**
     * Returns the debug prefix followed by one byte, 1 to start and 0 to stop.
     */
    public static byte[] getNormalStartOrStopCMD(boolean isStart) {
        byte[] cmdBytes = CAPSENSOR_DEBUG;
        byte action;
        if (isStart) {
            action = 1;
        } else {
            action = 0;
        }
        return ArrayUtil.byteMerger(cmdBytes, new byte[]{action});
    }

    /**
     * Returns CAPSENSOR_DATA when the frame matched its header and passed the length checks,
     * otherwise 0. isTotal picks the header: the bytes 0x21 0x63 for TOTA, else the CAPSENSOR
     * prefix. The stored BTH flag picks the layout.
     */
    public static int receiveData(final Context context, byte[] data, boolean isTotal) {
        int i;
        boolean isBTH = (boolean) SPHelper.getPreference(context, CapSensorConstants.BES_CAPSENSOR_ISBTH_KEY, CapSensorConstants.BES_CAPSENSOR_ISBTH_VALUE);
        boolean hasExteraParam = (boolean) SPHelper.getPreference(context, CapSensorConstants.BES_CAPSENSOR_HAS_EXTERAS_PARAM_KEY, CapSensorConstants.BES_CAPSENSOR_HAS_EXTERAS_PARAM_VALUE);
        if ((isTotal && data.length > 1 && (0x21 == data[0] && 0x63 == data[1])) || (!isTotal && ArrayUtil.startsWith(data, CAPSENSOR))) {
            if (!isBTH) {
                if (isTotal) i = 2;
                else i = CAPSENSOR.length;
                // In the non-BTH layout, a two-byte length follows the header at offset i.
                if (data.length < i + 2) {
                    return 0;
                }
                // Copying 2 bytes into a zeroed 4-byte buffer gives a length from 0 to 65535. That
                // length must fit in the bytes after the length field.
                byte[] lengthBytes = new byte[4];
                System.arraycopy(data, i, lengthBytes, 0, 2);
                int length = ArrayUtil.bytesToIntLittle(lengthBytes);
                if (length < 0 || length > data.length - i - 2) {
                    return 0;
                }

                capsensorData = "";
                channelData = "";
                //两个传感器数据 一个capsensor 一个cn
                for (int j = 0; j < length / (fieldBytes); j++) {
                    // Each 4-byte entry starts at offset i+2 and holds two 16-bit halves. If
                    // length is not a multiple of 4, the leftover bytes are ignored.
                    byte[] curCNData = new byte[fieldBytes];
                    System.arraycopy(data, i + (((j * fieldBytes) + 2)), curCNData, 0, fieldBytes);
                    Log.i("TAG", "curCNData: --------" + ArrayUtil.toHex(curCNData));
                    int sum = 0, channel = 0;

                    // The low 12 bits of both halves are summed. The channel comes from bits
                    // 12-14, and the second half overwrites the first. For example, shorts 0x1005
                    // and 0x2003 give sum 8 and channel 2.
                    for (int k = 0; k < 2; k++) {
                        byte[] cnData = new byte[2];
                        System.arraycopy(curCNData, k * 2, cnData, 0, 2);
                        Log.i("TAG", "cnData: --------" + ArrayUtil.toHex(cnData));
                        short sensorData = ArrayUtil.getShort(cnData[0], cnData[1]);
                        sum += (sensorData & 0x0FFF);
                        channel = (sensorData & 0x7000) >> 12;
                    }

                    // Each entry adds one line, so line n of capsensorData pairs with line n of
                    // channelData.
                    capsensorData += ((capsensorData.length() > 0 ? "\n" : "") + (sum));
                    channelData += ((channelData.length() > 0 ? "\n" : "") + channel);
                }

                Log.i("TAG", "capsensorData: ------" + capsensorData);
                Log.i("TAG", "channelData: ------" + channelData);

                long tempMillis = System.currentTimeMillis();

                // Time of day plus characters 10-12 of the 13-digit epoch-millisecond string,
                // which are its milliseconds. The values follow on the next lines.
                exteraParam = DateFormat.format("HH:mm:ss:", tempMillis) + ("" + tempMillis).substring(10, 13);
                exteraParam += ("\n" + capsensorData);

            } else {
                // In the BTH layout, the two-byte length sits just before offset i, two bytes past
                // the header.
                if (isTotal) i = 4;
                else i = CAPSENSOR.length + 2;
                if (data.length < i) {
                    return 0;
                }
                byte[] lengthBytes = new byte[4];
                //获得长度
                System.arraycopy(data, i - 2, lengthBytes, 0, 2);
                int length = ArrayUtil.bytesToIntLittle(lengthBytes);
                capsensorDataList = new ArrayList<>();
                channelDataList = new ArrayList<>();
                capsensorData = "";
                channelData = "";

                // With extra parameters on, the last 20 declared bytes hold five 4-byte
                // parameters, not sensor pairs. For example, length 44 leaves 24 bytes, which is
                // three pairs.
                int checkLength = length - (hasExteraParam ? 20 : 0);
                if (checkLength < 0 || checkLength > data.length - i || (hasExteraParam && data.length < 20)) {
                    return 0;
                }

                byte[] cmdData = new byte[checkLength];
                System.arraycopy(data, i, cmdData, 0, checkLength);
                //两个传感器数据 一个capsensor 一个cn
                for (int j = 0; j < cmdData.length / (2 * fieldBytes); j++) {
                    // Each 8-byte pair is a little-endian channel number followed by a 32-bit
                    // value. Any channel above 8 makes the frame return 0.
                    byte[] cnData = new byte[fieldBytes];
                    System.arraycopy(cmdData, j * 2 * fieldBytes, cnData, 0, fieldBytes);
                    Log.i("TAG", "cnData: ---" + ArrayUtil.toHex(cnData));
                    int channel = ArrayUtil.bytesToIntLittle(cnData);
                    Log.i("TAG", "receiveData: --------" + channel);
                    if (channel > 8) {
                        return 0;
                    }
                    byte[] curCNData = new byte[fieldBytes];
                    System.arraycopy(cmdData, j * 2 * fieldBytes + fieldBytes, curCNData, 0, fieldBytes);
                    int sum = ArrayUtil.bytesToIntLittle(curCNData);
                    capsensorData += ((capsensorData.length() > 0 ? "\n" : "") + (sum));
                    // Each list entry is the whole joined string so far, so the last entry equals
                    // capsensorData.
                    capsensorDataList.add(capsensorData);
                    channelData += ((channelData.length() > 0 ? "\n" : "") + channel);
                    channelDataList.add(channelData);
                }

                //设置当前传感器数据和CN号
                long tempMillis = System.currentTimeMillis();

                exteraParam = DateFormat.format("HH:mm:ss:", tempMillis) + ("" + tempMillis).substring(10, 13);
                exteraParam += ("\n" + capsensorData);
                //设置的其他参数
                if (hasExteraParam) {
                    byte[] extraParamsBytes = new byte[20];
                    // Extras are read from the last 20 bytes of the whole frame, not right after
                    // the pairs. Each one goes on its own line after the timestamp and values.
                    System.arraycopy(data, data.length - 20, extraParamsBytes, 0, 20);
                    for (int j = 0; j < 5; j++) {
                        byte[] extParamBytes = new byte[fieldBytes];
                        System.arraycopy(extraParamsBytes, j * fieldBytes, extParamBytes, 0, fieldBytes);
                        int extParam = ArrayUtil.bytesToIntLittle(extParamBytes);
                        exteraParam += ((exteraParam.length() > 0 ? "\n" : "") + extParam);
                    }
                }

                Log.i("TAG", "exteraParam: -----------" + exteraParam);
            }
            Log.i("TAG", "receiveData capsensorData: -------" + capsensorData);
            Log.i("TAG", "receiveData channelData: -------" + channelData);
            return CapSensorConstants.CAPSENSOR_DATA;
        }
        return 0;
    }

    public static String getChannelData() {
        return channelData;
    }

    public static String getCapsensorData() {
        return capsensorData;
    }

    public static String getExteraParamData() {
        return exteraParam;
    }

    public static String getSSSpeedTestIntervel() {
        return interval + "";
    }
}
