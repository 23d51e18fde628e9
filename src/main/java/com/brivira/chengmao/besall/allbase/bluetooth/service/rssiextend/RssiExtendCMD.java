/*
 * Builds the read request sent to the device and turns the device's reply into a
 * semicolon-separated text report, which is also written to two log files. RssiReadStart picks one
 * of two command codes from a stored preference. receiveData strips a 4-byte header, checks the
 * first two payload bytes, reads left and right readings and extra fields at fixed offsets, stores
 * the text in the shared rssiinfo field and then calls saveData. saveData reads rssiinfo rather
 * than its argument, so it must run after that field is set; it fixes the file-name timestamp in
 * startTime on its first run.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.rssiextend;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RssiExtendCMD {
    static String TAG = "RssiCMD";
    /**
     * Last parsed report, written by receiveData just before saveData, which builds both file
     * lines from this field.
     */
    public static String rssiinfo = "";
    /**
     * Timestamp used as the prefix of both file names and of each saved line; empty until the
     * first save, then kept, so every later report goes to the same pair of file names.
     */
    static String startTime = "";

    /**
     * Returns the encoded request with the single payload byte 0x01; BES_RSSI_PROTOCOL_VALUE
     * (true) is passed as the preference default, which selects NEW_OP_TOTA_RSSI_READ_CMD, and a
     * stored false selects OP_TOTA_RSSI_READ_CMD.
     */
    public static byte[] RssiReadStart(Context instance) {
        boolean newProtocol = (Boolean) SPHelper.getPreference(instance,RssiExtendConstants.RSSI_PROTOCOL, RssiExtendConstants.BES_RSSI_PROTOCOL_VALUE);
        Log.i(TAG, "RssiReadStart:     " + newProtocol);
        if (newProtocol)
            return new CmdInfo(RssiExtendConstants.NEW_OP_TOTA_RSSI_READ_CMD, new byte[]{0x01}).toBytes();
        else
            return new CmdInfo(RssiExtendConstants.OP_TOTA_RSSI_READ_CMD, new byte[]{0x01}).toBytes();
    }

    /**
     * Returns "" for frames under 10 bytes or for a 0x0b 0x90 payload shorter than 48 bytes, "tota
     * error" when the payload starts with anything else, and the report text on success;
     * RssiExtendService forwards only results longer than 20 characters, which filters out both
     * short answers.
     */
    public static String receiveData(byte[] rssibyt, Context context) {
        if (rssibyt.length < 10) {
            return "";
        }
        byte[] sampleRefBytes = new byte[4];
        byte[] mobilediffus = new byte[4], Tws_diff_us = new byte[4];
        byte   L_error_sum_byte[] = new byte[2];
        byte   L_Total_sum_byte[] = new byte[2];
        byte   R_error_sum_byte[] = new byte[2];
        byte   R_Total_sum_byte[] = new byte[2];
        // The payload is everything after the 4 header bytes; because of the length check above,
        // info always holds at least 6 bytes.
        byte[] info = new byte[rssibyt.length - 4];
        Log.i(TAG, "receiveData: rssistart" + ArrayUtil.toHex(rssibyt));
        System.arraycopy(rssibyt, 4, info, 0, rssibyt.length - 4);
        Log.i(TAG, "receiveData: info" + ArrayUtil.toHex(info));


        if (rssibyt.length > 4) {
            for (int i = 0; i < rssibyt.length - 4; i++) {
                info[i] = rssibyt[i + 4];
            }
        }
        if (info.length == 0)
            return "no recv data";
        // Only payloads starting 0x0b 0x90 are parsed; info[2] to info[5] are skipped and readings
        // begin at offset 6.
        if (info[0] == (byte) 0x0b && (info[1] & 0xff) == 0x90) {
            // The last field read is info[47], so 48 payload bytes (52 in the whole frame) are
            // required.
            if (info.length < 48) {
                return "";
            }
            int agc_left_1 = 0, agc_left_2 = 0, agc_right_1 = 0, agc_right_2 = 0;
            int rssi_left_1, rssi_left_2, rssi_right_1, rssi_right_2;
            int max_rssi_left_1, max_rssi_left_2, max_rssi_right_1, max_rssi_right_2;
            int min_rssi_left_1, min_rssi_left_2, min_rssi_right_1, min_rssi_right_2;
            int Packet_Loss_Left, Packet_Loss_Right, flag_byte;
            // Each group is four bytes: AGC taken unsigned (0 to 255), then RSSI, max and min,
            // each passed through ArrayUtil.getRssiValue.
            agc_left_1 = info[6] & 0xff;
            rssi_left_1 = ArrayUtil.getRssiValue(info[7]);
            Log.e("agc" + agc_left_1, "rssi" + rssi_left_1);
            max_rssi_left_1 = ArrayUtil.getRssiValue(info[8]);
            min_rssi_left_1 = ArrayUtil.getRssiValue(info[9]);

            String string = "AGC:" + agc_left_1 + ";" +
                    "RSSI:" + rssi_left_1 + ";" +
                    "max_rssi:" + max_rssi_left_1 + ";" +
                    "min_rssi:" + min_rssi_left_1 + ";";

            agc_left_2 = info[10] & 0xff;
            rssi_left_2 = ArrayUtil.getRssiValue(info[11]);
            Log.e("agc" + agc_left_2, "rssi" + rssi_left_2);
            max_rssi_left_2 = ArrayUtil.getRssiValue(info[12]);
            min_rssi_left_2 = ArrayUtil.getRssiValue(info[13]);


            // A loss byte closes the two left groups, which shifts the right groups to start at
            // offset 15 instead of 14.
            Packet_Loss_Left = ArrayUtil.getRssiValue(info[14]);


            string = string +
                    "AGC:" + agc_left_2 + ";" +
                    "RSSI:" + rssi_left_2 + ";" +
                    "max_rssi:" + max_rssi_left_2 + ";" +
                    "min_rssi:" + min_rssi_left_2 + ";" +
                    "PACKET LOSS RATE(%):" + Packet_Loss_Left + ";";


             agc_right_1 = info[15] & 0xff;
             rssi_right_1 = ArrayUtil.getRssiValue(info[16]);
            Log.e("agc" + agc_right_1, "rssi" + rssi_right_1);
            max_rssi_right_1 = ArrayUtil.getRssiValue(info[17]);
            min_rssi_right_1 = ArrayUtil.getRssiValue(info[18]);

            string = string + "AGC:" + agc_right_1 + ";" +
                    "RSSI:" + rssi_right_1 + ";" +
                    "max_rssi:" + max_rssi_right_1 + ";" +
                    "min_rssi:" + min_rssi_right_1 + ";";

             agc_right_2 = info[19] & 0xff;
             rssi_right_2 = ArrayUtil.getRssiValue(info[20]);
            Log.e("agc" + agc_right_2, "rssi" + rssi_right_2);
             max_rssi_right_2 = ArrayUtil.getRssiValue(info[21]);
             min_rssi_right_2 = ArrayUtil.getRssiValue(info[22]);
            Packet_Loss_Right = ArrayUtil.getRssiValue(info[23]);
            string = string + "AGC:" + agc_right_2 + ";" +
                    "RSSI:" + rssi_right_2 + ";" +
                    "max_rssi:" + max_rssi_right_2 + ";" +
                    "min_rssi:" + min_rssi_right_2 + ";" +
                    "PACKET LOSS RATE(%):" + Packet_Loss_Right + ";";

            // info[24] is reported as an unsigned flag; the extra fields follow from offset 25.
            flag_byte = info[24] & 0xff;
            string = string + "flag:" + flag_byte + ";";

            int L_fa_gain_value, L_buffer_size, R_buffer_size;
            float sample_ref_value;
            L_fa_gain_value = info[25] & 0xff;
            L_buffer_size = info[26] & 0xff;
            R_buffer_size = info[27] & 0xff;

            // Offsets 28 to 31 become a float via ArrayUtil.byte2float, 32 to 35 and 36 to 39
            // little-endian ints, and 40 to 47 four little-endian 16-bit values.
            sampleRefBytes[0] = info[28];
            sampleRefBytes[1] = info[29];
            sampleRefBytes[2] = info[30];
            sampleRefBytes[3] = info[31];
            sample_ref_value = ArrayUtil.byte2float(sampleRefBytes);

            mobilediffus[0] = info[32];
            mobilediffus[1] = info[33];
            mobilediffus[2] = info[34];
            mobilediffus[3] = info[35];
            int mobile_diff_us_value = ArrayUtil.bytesToIntLittle(mobilediffus);

            Tws_diff_us[0] = info[36];
            Tws_diff_us[1] = info[37];
            Tws_diff_us[2] = info[38];
            Tws_diff_us[3] = info[39];
            int tws_diff_us_value = ArrayUtil.bytesToIntLittle(Tws_diff_us);

            L_error_sum_byte[0] = info[40];
            L_error_sum_byte[1] = info[41];
            int L_error_total = ArrayUtil.bytesToShortLittle(L_error_sum_byte);
            L_Total_sum_byte[0] = info[42];
            L_Total_sum_byte[1] = info[43];
            int L_Total_sum = ArrayUtil.bytesToShortLittle(L_Total_sum_byte);

            R_error_sum_byte[0] = info[44];
            R_error_sum_byte[1] = info[45];
            int R_error_total = ArrayUtil.bytesToShortLittle(R_error_sum_byte);


            R_Total_sum_byte[0] = info[46];
            R_Total_sum_byte[1] = info[47];
            int R_Total_sum = ArrayUtil.bytesToShortLittle(R_Total_sum_byte);

            // The extra section uses a newline, a space, the name and " = " instead of semicolons;
            // saveData's regex relies on this layout, and its optional "=" also matches "\n
            // L_Total_sum ", which has none.
            string = string + "extra data:\n"
                    + "fa gain = " + L_fa_gain_value
                    + "\n L_buffer_size = " + L_buffer_size
                    + "\n R_buffer_size = " + R_buffer_size
                    + "\n sample_ref = " + sample_ref_value
                    + "\n mobile_diff_us =  " + mobile_diff_us_value
                    + "\n tws_diff_us = " + tws_diff_us_value
                    + "\n L_error_sum = " +L_error_total
                    + "\n L_Total_sum " + L_Total_sum
                    + "\n R_error_sum =" + R_error_total
                    + "\n R_Total_sum = " + R_Total_sum;
            // 42 bytes from offset 6 cover offsets 6 to 47, i.e. every parsed field.
            byte[] extsave = new byte[42];
            System.arraycopy(info, 6, extsave, 0, 42);
            // Must be assigned before saveData runs, because saveData builds its lines from this
            // field.
            rssiinfo = string;
            saveData(extsave, context);
            return string;
        }

        return "tota error";

    }

    /**
     * Hands one comma-separated line and one text line to FileUtils, each with a file name in
     * RSSI_SAVE_FOLDER built from startTime.
     */
    private static void saveData(byte[] data, Context context) {
        FileUtils fileUtils = new FileUtils(context);

        if (startTime.length() == 0) {
            // Only formatted on the first save; later saves reuse the same value.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            startTime = simpleDateFormat.format(date);
        }
        String s;
        s = startTime + rssiinfo + "\n";
        // Turns labels into commas and drops semicolons. Example: "AGC:5;RSSI:-40;" becomes
        // ",5;,-40;" after the label replacements and ",5,-40" once ";" is removed; "extra
        // data:\nfa gain = 3\n L_buffer_size = 4" becomes ",3,4". The timestamp prefix thus
        // becomes the first CSV column.
        s = s
                .replace("AGC:", ",")
                .replace("RSSI:", ",")
                .replace("min_rssi:", ",")
                .replace("max_rssi:", ",")
                .replace(";", "")
                .replace("PACKET LOSS RATE(%):", ",")
                .replace("flag:", ",")
                .replace("extra data:\n", ",")
                .replace("fa gain = ", "").replaceAll("\n [A-Za-z_]+ *=? *", ",");

        fileUtils.RssiextendAnalyseFile(s, RssiExtendConstants.RSSI_SAVE_FOLDER, startTime + "_rssi_analyse.csv", startTime + "_rssi_analyse.csv");

        // The text log keeps the labels and replaces each semicolon with a space.
        fileUtils.HandleFileReport(startTime + rssiinfo.replace(";", " ") + "\n", RssiExtendConstants.RSSI_SAVE_FOLDER, startTime + "_rssi.txt", startTime + "_rssi.txt");
    }


}
