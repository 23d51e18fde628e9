package com.brivira.chengmao.besall.allbase.common.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity.AudioListActivity;

import java.io.ByteArrayOutputStream;

/**
 * Plays raw PCM (16-bit little-endian, 16 kHz) through an AudioTrack. The bytes are gathered with
 * addData and played with play(pcmType): pcmType 0 is mono, any other value stereo. One playback at
 * a time; when it reaches its end the AudioListActivity handed to addData (if any) hears audiodone().
 */
public class PcmUtils {
    private static final int SAMPLE_RATE = 16000;
    private static PcmUtils instant;

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private AudioListActivity listener;
    private AudioTrack track;

    public static synchronized PcmUtils getInstant() {
        if (instant == null) {
            instant = new PcmUtils();
        }
        return instant;
    }

    public synchronized void resetPcmFile() {
        pcm.reset();
    }

    /**
     * Appends data to what play() will play. activity may be null (no one is told of the end).
     */
    public synchronized void addData(AudioListActivity activity, byte[] data) {
        listener = activity;
        if (data != null) {
            pcm.write(data, 0, data.length);
        }
    }

    public synchronized void play(int pcmType) {
        stopPlay();
        final byte[] data = pcm.toByteArray();
        final AudioListActivity done = listener;
        int channels = pcmType == 0 ? 1 : 2;
        int frames = data.length / (2 * channels);
        if (frames == 0) {
            notifyDone(done);
            return;
        }
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096), AudioTrack.MODE_STREAM);
        audioTrack.setNotificationMarkerPosition(frames);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack t) {
                synchronized (PcmUtils.this) {
                    if (track != t) {
                        return;
                    }
                    stopPlay();
                }
                if (done != null) {
                    done.audiodone();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack t) {
            }
        }, new Handler(Looper.getMainLooper()));
        track = audioTrack;
        audioTrack.play();
        // write() blocks while the track's buffer is full, so the data is fed from its own thread
        new Thread("PcmUtils") {
            @Override
            public void run() {
                int offset = 0;
                while (offset < data.length && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    int n = audioTrack.write(data, offset, Math.min(4096, data.length - offset));
                    if (n <= 0) {
                        break;
                    }
                    offset += n;
                }
            }
        }.start();
    }

    public synchronized void stopPlay() {
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException ignored) {
                // not initialized: nothing was playing
            }
            track.release();
            track = null;
        }
    }

    private static void notifyDone(final AudioListActivity done) {
        if (done != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    done.audiodone();
                }
            });
        }
    }
}
