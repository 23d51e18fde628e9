/*
 * Builds the RSSI read request and parses the device's reply. receiveData strips a header whose
 * length depends on the protocol, then checks a seven-byte signature. It turns the next 29 bytes
 * into semicolon-separated text: six AGC/RSSI groups, two loss rates, two FA_IDX values and a
 * flag. Each parsed reply is kept in rssiinfo, and saveData writes it as a CSV row and a text row
 * into files named from startTime, which is fixed at the first save. showlog prefixes raw bytes
 * with that same startTime for display. The protocol flag is read from preferences on each call,
 * so request and reply parsing agree only while that setting stays unchanged.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.rssi;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RssiCMD {
    static String TAG = "RssiCMD";
    /**
     * Holds the text of the last reply that matched a signature; saveData builds both of its file
     * rows from this value.
     */
    public static String rssiinfo = "";

    /**
     * Empty until the first save; once set it names the session's files and leads every CSV row,
     * text row and showlog line.
     */
    static String startTime = "";

    /**
     * Reads the protocol flag, which is true when the preference is unset. It returns a request
     * with NEW_OP_TOTA_RSSI_READ_CMD under that protocol and OP_TOTA_RSSI_READ_CMD otherwise, with
     * the single byte 1 as payload either way; the byte layout comes from CmdInfo.toBytes.
     */
    public static byte[] RssiReadStart(Context context) {
        boolean bes_protocol = (boolean) SPHelper.getPreference(context, RssiConstants.RSSI_PROTOCOL, RssiConstants.BES_RSSI_PROTOCOL_VALUE);
        Log.i(TAG, "RssiReadStart:     " + bes_protocol);
        if (bes_protocol) {
            return new CmdInfo(RssiConstants.NEW_OP_TOTA_RSSI_READ_CMD, new byte[]{1}).toBytes();
        } else {
            return new CmdInfo(RssiConstants.OP_TOTA_RSSI_READ_CMD, new byte[]{1}).toBytes();
        }
    }

    /**
     * Returns the formatted measurement text for a matching reply, or else a status string. It
     * gives "" for fewer than 10 bytes, "no recv data" when nothing follows the header, and
     * "error" when fewer than 36 bytes follow or the signature does not match. Only a match
     * updates rssiinfo and writes to the files.
     */
    public static String receiveData(byte[] data, Context context) {

        int headlen;
        boolean bes_protocol = (boolean) SPHelper.getPreference(context, RssiConstants.RSSI_PROTOCOL, RssiConstants.BES_RSSI_PROTOCOL_VALUE);

        // header length depends on the selected protocol
        if (bes_protocol) {
            headlen = 4;
        } else {
            headlen = 10;
        }
        // The minimum is 10 for both protocols. With the 4-byte header a 9-byte reply is rejected
        // here, and with the 10-byte header a reply of exactly 10 bytes passes and leaves an empty
        // payload.
        if (data.length < 10) {
            return "";
        }

        // The payload starts right after the header; for example, a 40-byte reply under the 4-byte
        // header gives 36 payload bytes, the smallest size the checks below accept.
        byte[] info = new byte[data.length - headlen];
        System.arraycopy(data, headlen, info, 0, data.length - headlen);
        Log.i(TAG, "receiveData: rssistart" + ArrayUtil.toHex(data));
        Log.i(TAG, "receiveData: info" + ArrayUtil.toHex(info));
        if (data.length > 4) {
            for (int i = 0; i < data.length - headlen; i++) {
                info[i] = data[i + headlen];
            }
        }

        int    m_len     = info.length;
        if (m_len == 0)
            return "no recv data";
        // Indices up to 35 are read below, so 36 bytes is the smallest payload that can be parsed
        // without going out of bounds.
        if (m_len < 36)
            return "error";
        int m_off = 0;
        // The three branches differ only in bytes 4 and 6 of the signature (0x15/0x01, 0x22/0x01,
        // 0x22/0x02) and parse the body the same way. Byte 0 is compared without masking because
        // 0x0b is below 0x80, so the signed byte already equals it.
        if (info[m_off + 0] == 0x0b && (info[m_off + 1] & 0xff) == 0x90 && (info[m_off + 2] & 0xff) == 0x01 && (info[m_off + 3] & 0xff) == 0x00 && (info[m_off + 4] & 0xff) == 0x15 && (info[m_off + 5] & 0xff) == 0x00 && (info[m_off + 6] & 0xff) == 0x01) {
            StringBuilder builder = new StringBuilder();
            // AGC bytes are masked to read as unsigned, so 0xC8 gives 200; RSSI-type bytes go
            // through ArrayUtil.getRssiValue instead.
            int agc1 = info[m_off + 7] & 0xff;
            int rssi1 = ArrayUtil.getRssiValue(info[m_off + 8]);


            Log.e("agc" + agc1, "rssi" + rssi1);
            // Each group appends AGC, RSSI, max_rssi and min_rssi, each followed by a semicolon.
            // Groups two and five also carry a loss rate and an FA_IDX value, so the six groups
            // together span payload bytes 7 to 34.
            builder.append("AGC:" + agc1 + ";" + "RSSI:" + rssi1 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 9]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 10]) + ";");

            int agc2 = info[m_off + 11] & 0xff;
            int rssi2 = ArrayUtil.getRssiValue(info[m_off + 12]);


            Log.e("agc" + agc2, "rssi" + rssi2);
            builder.append("AGC:" + agc2 + ";" + "RSSI:" + rssi2 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 13]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 14]) + ";" + "PACKET LOSS RATE(%):" + ArrayUtil.getRssiValue(info[m_off + 15]) + ";" + "FA_IDX_LEFT:" + ArrayUtil.getRssiValue(info[m_off + 16]) + ";");

            int agc3 = info[m_off + 17] & 0xff;
            int rssi3 = ArrayUtil.getRssiValue(info[m_off + 18]);

            Log.e("agc" + agc3, "rssi" + rssi3);
            builder.append("AGC:" + agc3 + ";" + "RSSI:" + rssi3 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 19]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 20]) + ";");

            int agc4 = info[m_off + 21] & 0xff;
            int rssi4 = ArrayUtil.getRssiValue(info[m_off + 22]);


            Log.e("agc" + agc4, "rssi" + rssi4);
            builder.append("AGC:" + agc4 + ";" + "RSSI:" + rssi4 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 23]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 24]) + ";");

            int agc5 = info[m_off + 25] & 0xff;
            int rssi5 = ArrayUtil.getRssiValue(info[m_off + 26]);


            Log.e("agc" + agc5, "rssi" + rssi5);
            builder.append("AGC:" + agc5 + ";" + "RSSI:" + rssi5 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 27]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 28]) + ";" + "PACKET LOSS RATE(%):" + ArrayUtil.getRssiValue(info[m_off + 29]) + ";" + "FA_IDX_RIGHT:" + ArrayUtil.getRssiValue(info[m_off + 30]) + ";");

            int agc6 = info[m_off + 31] & 0xff;
            int rssi6 = ArrayUtil.getRssiValue(info[m_off + 32]);


            Log.e("agc" + agc6, "rssi" + rssi6);
            builder.append("AGC:" + agc6 + ";" + "RSSI:" + rssi6 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 33]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 34]) + ";");
            // The flag is the last field and has no trailing semicolon, so the CSV row ends with
            // its value.
            builder.append("flag:" + (info[m_off + 35] & 0xff));
            String all = builder.toString();
            // Copies payload bytes 7 to 35, the whole measurement body, 29 bytes in all.
            byte[] listPoint = new byte[29];
            System.arraycopy(info, 7, listPoint, 0, 29);
            // rssiinfo is set before saveData, which formats each row from it.
            rssiinfo = all;
            saveData(listPoint, context);

            return all;

        } else if (info[m_off + 0] == 0x0b && (info[m_off + 1] & 0xff) == 0x90 && (info[m_off + 2] & 0xff) == 0x01 && (info[m_off + 3] & 0xff) == 0x00 && (info[m_off + 4] & 0xff) == 0x22 && (info[m_off + 5] & 0xff) == 0x00 && (info[m_off + 6] & 0xff) == 0x01) {

            StringBuilder builder = new StringBuilder();
            int agc1 = info[m_off + 7] & 0xff;
            int rssi1 = ArrayUtil.getRssiValue(info[m_off + 8]);


            Log.e("agc" + agc1, "rssi" + rssi1);
            builder.append("AGC:" + agc1 + ";" + "RSSI:" + rssi1 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 9]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 10]) + ";");

            int agc2 = info[m_off + 11] & 0xff;
            int rssi2 = ArrayUtil.getRssiValue(info[m_off + 12]);


            Log.e("agc" + agc2, "rssi" + rssi2);
            builder.append("AGC:" + agc2 + ";" + "RSSI:" + rssi2 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 13]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 14]) + ";" + "PACKET LOSS RATE(%):" + ArrayUtil.getRssiValue(info[m_off + 15]) + ";" + "FA_IDX_LEFT:" + ArrayUtil.getRssiValue(info[m_off + 16]) + ";");

            int agc3 = info[m_off + 17] & 0xff;
            int rssi3 = ArrayUtil.getRssiValue(info[m_off + 18]);

            Log.e("agc" + agc3, "rssi" + rssi3);
            builder.append("AGC:" + agc3 + ";" + "RSSI:" + rssi3 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 19]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 20]) + ";");

            int agc4 = info[m_off + 21] & 0xff;
            int rssi4 = ArrayUtil.getRssiValue(info[m_off + 22]);


            Log.e("agc" + agc4, "rssi" + rssi4);
            builder.append("AGC:" + agc4 + ";" + "RSSI:" + rssi4 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 23]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 24]) + ";");

            int agc5 = info[m_off + 25] & 0xff;
            int rssi5 = ArrayUtil.getRssiValue(info[m_off + 26]);


            Log.e("agc" + agc5, "rssi" + rssi5);
            builder.append("AGC:" + agc5 + ";" + "RSSI:" + rssi5 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 27]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 28]) + ";" + "PACKET LOSS RATE(%):" + ArrayUtil.getRssiValue(info[m_off + 29]) + ";" + "FA_IDX_RIGHT:" + ArrayUtil.getRssiValue(info[m_off + 30]) + ";");

            int agc6 = info[m_off + 31] & 0xff;
            int rssi6 = ArrayUtil.getRssiValue(info[m_off + 32]);


            Log.e("agc" + agc6, "rssi" + rssi6);
            builder.append("AGC:" + agc6 + ";" + "RSSI:" + rssi6 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 33]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 34]) + ";");
            builder.append("flag:" + (info[m_off + 35] & 0xff));
            String all = builder.toString();
            byte[] listPoint = new byte[29];
            System.arraycopy(info, 7, listPoint, 0, 29);
            rssiinfo = all;
            saveData(listPoint, context);

            return all;

        } else if (info[m_off + 0] == 0x0b && (info[m_off + 1] & 0xff) == 0x90 && (info[m_off + 2] & 0xff) == 0x01 && (info[m_off + 3] & 0xff) == 0x00 && (info[m_off + 4] & 0xff) == 0x22 && (info[m_off + 5] & 0xff) == 0x00 && (info[m_off + 6] & 0xff) == 0x02) {


            StringBuilder builder = new StringBuilder();
            int agc1 = info[m_off + 7] & 0xff;
            int rssi1 = ArrayUtil.getRssiValue(info[m_off + 8]);


            Log.e("agc" + agc1, "rssi" + rssi1);
            builder.append("AGC:" + agc1 + ";" + "RSSI:" + rssi1 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 9]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 10]) + ";");

            int agc2 = info[m_off + 11] & 0xff;
            int rssi2 = ArrayUtil.getRssiValue(info[m_off + 12]);


            Log.e("agc" + agc2, "rssi" + rssi2);
            builder.append("AGC:" + agc2 + ";" + "RSSI:" + rssi2 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 13]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 14]) + ";" + "PACKET LOSS RATE(%):" + ArrayUtil.getRssiValue(info[m_off + 15]) + ";" + "FA_IDX_LEFT:" + ArrayUtil.getRssiValue(info[m_off + 16]) + ";");

            int agc3 = info[m_off + 17] & 0xff;
            int rssi3 = ArrayUtil.getRssiValue(info[m_off + 18]);

            Log.e("agc" + agc3, "rssi" + rssi3);
            builder.append("AGC:" + agc3 + ";" + "RSSI:" + rssi3 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 19]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 20]) + ";");

            int agc4 = info[m_off + 21] & 0xff;
            int rssi4 = ArrayUtil.getRssiValue(info[m_off + 22]);


            Log.e("agc" + agc4, "rssi" + rssi4);
            builder.append("AGC:" + agc4 + ";" + "RSSI:" + rssi4 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 23]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 24]) + ";");

            int agc5 = info[m_off + 25] & 0xff;
            int rssi5 = ArrayUtil.getRssiValue(info[m_off + 26]);


            Log.e("agc" + agc5, "rssi" + rssi5);
            builder.append("AGC:" + agc5 + ";" + "RSSI:" + rssi5 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 27]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 28]) + ";" + "PACKET LOSS RATE(%):" + ArrayUtil.getRssiValue(info[m_off + 29]) + ";" + "FA_IDX_RIGHT:" + ArrayUtil.getRssiValue(info[m_off + 30]) + ";");

            int agc6 = info[m_off + 31] & 0xff;
            int rssi6 = ArrayUtil.getRssiValue(info[m_off + 32]);


            Log.e("agc" + agc6, "rssi" + rssi6);
            builder.append("AGC:" + agc6 + ";" + "RSSI:" + rssi6 + ";" + "max_rssi:" + ArrayUtil.getRssiValue(info[m_off + 33]) + ";" + "min_rssi:" + ArrayUtil.getRssiValue(info[m_off + 34]) + ";");
            builder.append("flag:" + (info[m_off + 35] & 0xff));
            String all = builder.toString();
            byte[] listPoint = new byte[29];
            System.arraycopy(info, 7, listPoint, 0, 29);
            rssiinfo = all;
            saveData(listPoint, context);

            return all;
        }

        return "error";

    }


    /**
     * Writes one CSV row and one text row for the reply held in rssiinfo. The first call fixes
     * startTime, and both file names are built from it, so later replies use the same pair of
     * names.
     */
    private static void saveData(byte[] data, Context context) {
        FileUtils fileUtils = new FileUtils(context);
        if ((startTime.length() == 0)) {

            // The pattern yields only digits and dashes, so it can go straight into the file names
            // below.
            startTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis()));

        }

        String datainfo2csv = startTime + rssiinfo + "\n";
        // Each label becomes a comma and semicolons are dropped, so "AGC:200;RSSI:-45;" becomes
        // ",200,-45". The row is startTime followed by one column per field, ending with the flag.
        // Matching is case-sensitive, so replacing "RSSI:" leaves "max_rssi:" and "min_rssi:" for
        // their own replacements.
        datainfo2csv = datainfo2csv.replace("AGC:", ",").replace("RSSI:", ",").replace("min_rssi:", ",").replace("max_rssi:", ",").replace(";", "")
                .replace("PACKET LOSS RATE(%):", ",").replace("FA_IDX_LEFT:", ",").replace("FA_IDX_RIGHT:", ",").replace("flag:", ",")
        ;
        String folder = RssiConstants.RSSI_SAVE_FOLDER;

        fileUtils.HandleAnalyseFile(datainfo2csv, folder, startTime + "_rssi_analyse.csv", startTime + "_rssi_analyse.csv");

        // The text row keeps the labels and turns each semicolon into a space, giving "AGC:200
        // RSSI:-45 ...". It follows startTime with no separator.
        String datainfo2txt = startTime + rssiinfo.replace(";", " ") + "\n";


        fileUtils.HandleFileReport(datainfo2txt, folder, startTime + "_rssi.txt", startTime + "_rssi.txt");

    }

    /**
     * Returns a display line for any non-empty data, whether or not it parsed. startTime is still
     * empty if no reply has been saved yet, and empty input returns "".
     */
    public static String showlog(byte[] data) {
        if (data.length > 0) {
            String log = "OnReceived: " + startTime
                    + ArrayUtil.toHex(data) + "\n";

            return log;
        }


        return "";
    }
}
