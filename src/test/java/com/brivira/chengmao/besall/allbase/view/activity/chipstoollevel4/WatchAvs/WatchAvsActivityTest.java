/*
 * Runs WatchAvsActivity against a local voice-service server and a fake SPP device. The device
 * opens a speech request with a control envelope and streams 40 Opus packets of tone followed by
 * silence. The app must acknowledge START_SPEECH and STOP_SPEECH on opcode 0x7002 while the state
 * label moves from listening to answering. The same tone and silence are then fed through the
 * phone microphone via ShadowAudioRecord, and the log must show recording start and stop. The
 * server started in the test is stopped in tearDown.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.amazon.alexa.accessory.protocol.Accessories;
import com.amazon.alexa.accessory.protocol.Common;
import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaHttpManager;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaStandInServer;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WatchAvsActivityTest {
    /**
     * Created inside the test and stopped in tearDown.
     */
    private AlexaStandInServer server;

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.stop();
    }

    /** 20 ms of 16 kHz speech stand-in: a 440 Hz tone, or quiet. */
    private static short sample(int frame, int i, boolean tone) {
        // frame * 320 + i is the absolute sample index at 16 kHz, with 320 samples in 20 ms, so
        // the sine keeps its phase across frames. For example, frame 1, i 0 is index 320, or 0.02
        // s. The amplitude is 8000 out of a 16-bit range.
        return tone ? (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 320 + i) / 16000.0)) : 0;
    }

    private static boolean answered(Accessories.Command command) {
        // Looks through every 0x7002 frame the app has sent for an envelope with this command and
        // a SUCCESS error code. A frame that fails to parse counts as no match instead of failing
        // the wait.
        return frames(0x7002).stream().anyMatch(f -> {
            try {
                Accessories.ControlEnvelope envelope = Accessories.ControlEnvelope.parseFrom(CmdInfo.getPayload(f));
                return envelope.getCommand() == command && envelope.getResponse().getErrorCode() == Common.ErrorCode.SUCCESS;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void watchSpeechGoesToTheVoiceServiceWhichEndsItAndSoDoesPhoneRecording() throws Exception {
        // Port 0 lets the system choose a free port. The resulting endpoint is written to
        // preferences before the screen opens, so it is already set when the screen starts.
        server = new AlexaStandInServer(0);
        server.start();
        SPHelper.putPreference(RuntimeEnvironment.getApplication(), AlexaHttpManager.ALEXA_ENDPOINT_KEY, server.getEndpoint());
        WatchAvsActivity screen = open(WatchAvsActivity.class, "00:11:22:33:63:01");
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));

        // a malformed control frame is dropped and the link goes on
        peer.send(new CmdInfo((short) 0x7002, new byte[]{(byte) 0xff, (byte) 0xff}).toBytes());
        // A well-formed START_SPEECH envelope follows the malformed frame on the same link.
        peer.send(new CmdInfo((short) 0x7002, Accessories.ControlEnvelope.newBuilder()
                .setCommand(Accessories.Command.START_SPEECH).build().toByteArray()).toBytes());
        waitFor(() -> answered(Accessories.Command.START_SPEECH));
        waitFor(() -> text(screen, R.id.avs_state).equals("listening"));

        // 300 ms of tone then 500 ms of quiet, as 160-byte Opus packets of 20 ms
        OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        // At a constant 64000 bit/s, a 20 ms packet is 64000 × 0.02 / 8 = 160 bytes, which is why
        // each encode must return exactly 160.
        encoder.setBitrate(64000);
        encoder.setUseVBR(false);
        short[] pcm = new short[320];
        byte[] packet = new byte[160];
        // 40 frames of 20 ms is 800 ms: frames 0 to 14 are 300 ms of tone, and the other 25 are
        // 500 ms of silence.
        for (int frame = 0; frame < 40; frame++) {
            for (int i = 0; i < pcm.length; i++) pcm[i] = sample(frame, i, frame < 15);
            assertEquals(160, encoder.encode(pcm, 0, 320, packet, 0, packet.length));
            // Audio packets go to the app on opcode 0x7FFF, separate from the 0x7002 control
            // frames.
            peer.send(new CmdInfo((short) 0x7FFF, packet).toBytes());
        }
        waitFor(() -> answered(Accessories.Command.STOP_SPEECH));
        waitFor(() -> text(screen, R.id.avs_state).equals("answering"));

        // the phone's microphone: the same speech, then the request ends and recording stops
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AtomicInteger frames = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read counts as one frame whatever its size, so the first 15 reads carry
                // tone. Samples are written low byte first.
                int frame = frames.getAndIncrement();
                for (int i = 0; i < size / 2; i++) {
                    short value = sample(frame, i, frame < 15);
                    data[offset + 2 * i] = (byte) value;
                    data[offset + 2 * i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see that it was
                    // asked to stop.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        click(screen, R.id.record_start);
        waitForLog(screen, "recording");
        waitForLog(screen, "stopped");
        // Phone recording ending must leave the state label at answering.
        assertEquals("answering", text(screen, R.id.avs_state));
    }
}
