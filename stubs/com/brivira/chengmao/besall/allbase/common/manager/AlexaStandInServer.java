package com.brivira.chengmao.besall.allbase.common.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside voice service that AlexaHttpManager talks to, which can't be had here.
 * It listens on this machine's loopback address only and speaks the manager's two calls:
 * POST /recognize/start opens a request, POST /recognize/audio takes 16 kHz mono 16-bit PCM. It
 * finds the end of the spoken request by the loudness of 20 ms frames (speech, then 300 ms of
 * quiet) and from then on answers SPEAKING; before that LISTENING. It gives no spoken answer.
 * Run it with: java ... AlexaStandInServer [port], then set AlexaHttpManager.ALEXA_ENDPOINT_KEY to
 * the address it prints.
 */
public class AlexaStandInServer {
    static final int FRAME_SAMPLES = 320;
    /** RMS of a 16-bit frame above which it counts as speech */
    static final double SPEECH_RMS = 500;
    static final int MIN_SPEECH_FRAMES = 3;
    static final int END_QUIET_FRAMES = 15;

    private final ServerSocket serverSocket;
    private Thread thread;

    private byte[] pending = new byte[0];
    private int speechFrames;
    private int quietFrames;
    private boolean endOfSpeech;

    public AlexaStandInServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort();
    }

    public void start() {
        thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    handle(socket);
                } catch (IOException e) {
                    // closed by stop(), or a broken request
                }
            }
        }, "AlexaStandInServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        for (String header = readLine(in); header != null && header.length() > 0; header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) throw new IOException("body cut short");
            read += n;
        }
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        String answer;
        int status = 200;
        if (parts.length < 2 || !parts[0].equals("POST")) {
            status = 405;
            answer = "POST only";
        } else if (parts[1].equals("/recognize/start")) {
            pending = new byte[0];
            speechFrames = 0;
            quietFrames = 0;
            endOfSpeech = false;
            answer = AlexaHttpManager.STATE_LISTENING;
        } else if (parts[1].equals("/recognize/audio")) {
            listen(body);
            answer = endOfSpeech ? AlexaHttpManager.STATE_SPEAKING : AlexaHttpManager.STATE_LISTENING;
        } else {
            status = 404;
            answer = "unknown path";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: text/plain\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /**
     * Runs the frames of pcm (with the part frame left from the last post) through the end of
     * speech detection.
     */
    private void listen(byte[] pcm) {
        byte[] data = new byte[pending.length + pcm.length];
        System.arraycopy(pending, 0, data, 0, pending.length);
        System.arraycopy(pcm, 0, data, pending.length, pcm.length);
        int frameBytes = FRAME_SAMPLES * 2;
        int offset = 0;
        for (; offset + frameBytes <= data.length; offset += frameBytes) {
            double sum = 0;
            for (int i = offset; i < offset + frameBytes; i += 2) {
                int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                sum += (double) sample * sample;
            }
            boolean speech = Math.sqrt(sum / FRAME_SAMPLES) > SPEECH_RMS;
            if (speech) {
                speechFrames++;
                quietFrames = 0;
            } else if (speechFrames >= MIN_SPEECH_FRAMES && ++quietFrames >= END_QUIET_FRAMES) {
                endOfSpeech = true;
            }
        }
        pending = new byte[data.length - offset];
        System.arraycopy(data, offset, pending, 0, pending.length);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        AlexaStandInServer server = new AlexaStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("voice service stand-in at " + server.getEndpoint());
        server.thread.join();
    }
}
