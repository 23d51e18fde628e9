package com.brivira.chengmao.besall.allbase.common.manager;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.utils.SPHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Streams one spoken request at a time to the voice service over HTTP. ready() opens a new
 * request (POST &lt;endpoint&gt;/recognize/start); addData posts each piece of 16 kHz mono 16-bit
 * PCM (POST &lt;endpoint&gt;/recognize/audio). The service answers each post with its dialog state
 * as plain text: LISTENING while it takes speech, SPEAKING once it has heard the end of the
 * request and starts its spoken answer. The endpoint is the setting ALEXA_ENDPOINT_KEY; requests
 * run one after another on a worker thread, and the listener hears each state change there.
 */
public class AlexaHttpManager {
    private static final String TAG = "AlexaHttpManager";

    /** setting with the voice service's base address, e.g. http://127.0.0.1:8090 */
    public static final String ALEXA_ENDPOINT_KEY = "BES_ALEXA_ENDPOINT";

    public static final int ALEXA_STATE_LISTENING = 1;
    /** the service heard the end of the request and starts to answer */
    public static final int ALEXA_STATE_SPEECH_START = 2;
    /** no endpoint set, the service unreachable or an answer not understood */
    public static final int ALEXA_STATE_ERROR = 3;

    static final String STATE_LISTENING = "LISTENING";
    static final String STATE_SPEAKING = "SPEAKING";

    private static final int TIMEOUT_MS = 5000;

    public interface AlexaHttpListener {
        void onAlexaStateChange(int code);
    }

    private final Context mContext;
    private final AlexaHttpListener mListener;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /** the current request got its answer: later audio belongs to no request */
    private volatile boolean answered = true;

    private AlexaHttpManager(Context context, AlexaHttpListener listener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
    }

    /**
     * A manager that reports to listener.
     */
    public static AlexaHttpManager getHttpManager(Context context, AlexaHttpListener listener) {
        return new AlexaHttpManager(context, listener);
    }

    /**
     * Opens a new spoken request; audio added afterwards belongs to it.
     */
    public void ready() {
        mWorker.execute(() -> {
            answered = false;
            String state = post("/recognize/start", new byte[0]);
            if (STATE_LISTENING.equals(state)) {
                report(ALEXA_STATE_LISTENING);
            } else {
                answered = true;
                report(ALEXA_STATE_ERROR);
            }
        });
    }

    /**
     * Sends a piece of PCM of the open request; ignored when no request is open.
     */
    public void addData(byte[] pcm) {
        if (pcm == null || pcm.length == 0) return;
        mWorker.execute(() -> {
            if (answered) return;
            String state = post("/recognize/audio", pcm);
            if (STATE_SPEAKING.equals(state)) {
                answered = true;
                report(ALEXA_STATE_SPEECH_START);
            } else if (!STATE_LISTENING.equals(state)) {
                answered = true;
                report(ALEXA_STATE_ERROR);
            }
        });
    }

    private void report(int code) {
        if (mListener != null) mListener.onAlexaStateChange(code);
    }

    /**
     * The service's answer, trimmed, or null when there is no endpoint or the post failed.
     */
    private String post(String path, byte[] body) {
        String endpoint = (String) SPHelper.getPreference(mContext, ALEXA_ENDPOINT_KEY, "");
        if (endpoint.length() == 0) {
            Log.e(TAG, "no voice service endpoint set (" + ALEXA_ENDPOINT_KEY + ")");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, path + ": HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) != -1) answer.write(buffer, 0, n);
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, path + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
