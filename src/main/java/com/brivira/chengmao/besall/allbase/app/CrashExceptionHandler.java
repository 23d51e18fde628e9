package com.brivira.chengmao.besall.allbase.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Handles the exceptions no thread catches: it keeps each report in the app's files
 * (crash/crash-&lt;time&gt;.log) and then hands the exception on to the handler it replaced.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashExceptionHandler";
    private static final CrashExceptionHandler INSTANCE = new CrashExceptionHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashExceptionHandler() {
    }

    public static CrashExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler it replaced the first time, so it never hands on to itself.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter report = new StringWriter();
        throwable.printStackTrace(new PrintWriter(report));
        Log.e(TAG, "Uncaught exception in thread " + thread.getName() + "\n" + report);
        File folder = new File(context.getFilesDir(), "crash");
        if (folder.isDirectory() || folder.mkdirs()) {
            try (FileWriter writer = new FileWriter(new File(folder, "crash-" + System.currentTimeMillis() + ".log"))) {
                writer.write(report.toString());
            } catch (IOException e) {
                Log.e(TAG, "The crash report could not be written", e);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
