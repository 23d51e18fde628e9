package com.brivira.chengmao.besall.allbase.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.brivira.chengmao.besall.allbase.common.Initialize.InitializeUtils;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files the BES tools write: logs and reports under the app's external files folder
 * (&lt;external files&gt;/&lt;folder&gt;/&lt;name&gt;), and the OTA image folder on the shared storage.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    /** folder of the app log that LogUtils.e_write and the command screens append to */
    public static final String LOG_FOLDER = "Logfiles";
    /** a log file that grows past this size is started again */
    public static final long MAX_LOG_FILE_SIZE = 2 * 1024 * 1024;
    /** folder of the OTA images, below getFolderPath() */
    public static final String OTA_BIN_FOLDER = "BES/LogData/OTA/";

    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * Shared storage root, ending in "/".
     */
    public static String getFolderPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Makes the OTA image folder that the settings screen lists.
     */
    public void initBinFile() {
        File folder = new File(getFolderPath() + OTA_BIN_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "initBinFile: cannot create " + folder);
        }
    }

    /**
     * Appends CSV rows to folder/fileName; name2 is the same file name in every caller.
     */
    public void HandleAnalyseFile(String data, String folder, String fileName, String name2) {
        append(new File(mContext.getExternalFilesDir(folder), fileName), data);
    }

    public void RssiextendAnalyseFile(String data, String folder, String fileName, String name2) {
        append(new File(mContext.getExternalFilesDir(folder), fileName), data);
    }

    /**
     * Appends report text to folder/fileName.
     */
    public void HandleFileReport(String data, String folder, String fileName, String name2) {
        append(new File(mContext.getExternalFilesDir(folder), fileName), data);
    }

    /**
     * Appends a time-stamped line to the current log file of folder, when saving logs is on
     * (BES_SAVE_LOG, default true). The file name is kept under BES_SAVE_LOG_NAME until that key
     * is removed; a file past MAX_LOG_FILE_SIZE is cleared first.
     */
    public static void writeTOfileAndActiveClear(String folder, String text) {
        Context context = InitializeUtils.getContext();
        if (context == null || !(boolean) SPHelper.getPreference(context, BesSdkConstants.BES_SAVE_LOG, true)) {
            return;
        }
        String name = (String) SPHelper.getPreference(context, BesSdkConstants.BES_SAVE_LOG_NAME, "");
        if (name.length() == 0) {
            name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".txt";
            SPHelper.putPreference(context, BesSdkConstants.BES_SAVE_LOG_NAME, name);
        }
        File file = new File(context.getExternalFilesDir(folder), name);
        if (file.length() > MAX_LOG_FILE_SIZE && !file.delete()) {
            Log.e(TAG, "cannot clear " + file);
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        append(file, time + " " + text + "\n");
    }

    private static void append(File file, String data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file + ": " + e);
        }
    }
}
