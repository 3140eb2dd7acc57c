/*
 * Stand-in for the speech engine SDK (an engine, outside this project). It records from the
 * microphone (AudioRecord, 16 kHz mono 16-bit) into <asr_rec_path>/rec_<reqid>.wav, reports the
 * volume of each 100 ms block, and on finish gives the text of the plugged-in Recognizer (none
 * plugged in: empty text). It opens no connection.
 */
package com.bytedance.speech.speechengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SpeechEngineImpl implements SpeechEngine {
    public interface Recognizer {
        String recognize(File wav, String cluster);
    }

    private static final int RATE = 16000;
    private static final int BLOCK = RATE * 2 / 10;
    private static final AtomicLong HANDLES = new AtomicLong();
    private static volatile Object monitor;
    private static volatile Recognizer recognizer = (wav, cluster) -> "";

    private final Map<String, Object> options = new HashMap<>();
    private long handle = -1;
    private boolean initialized;
    private SpeechListener listener;
    private Session session;

    public static Object getMonitor() {
        return monitor;
    }

    public static void setMonitor(Object m) {
        monitor = m;
    }

    public static String getVersionToNative() {
        return "standin-1.0";
    }

    public static void setRecognizer(Recognizer r) {
        recognizer = r == null ? (wav, cluster) -> "" : r;
    }

    @Override
    public long createEngine() {
        handle = HANDLES.incrementAndGet();
        return handle;
    }

    @Override
    public int setOptionString(long h, String key, String value) {
        return option(h, key, value);
    }

    @Override
    public int setOptionInt(long h, String key, int value) {
        return option(h, key, value);
    }

    @Override
    public int setOptionBoolean(long h, String key, boolean value) {
        return option(h, key, value);
    }

    private synchronized int option(long h, String key, Object value) {
        if (h != handle) {
            return -1;
        }
        options.put(key, value);
        return 0;
    }

    @Override
    public synchronized int initEngine(long h) {
        Object dir = options.get("asr_rec_path");
        initialized = h == handle && "asr".equals(options.get("engine_name")) && dir != null
                && (new File(dir.toString()).isDirectory() || new File(dir.toString()).mkdirs());
        return initialized ? 0 : -1;
    }

    @Override
    public synchronized void destroyEngine(long h) {
        if (h != handle) {
            return;
        }
        if (session != null) {
            end(2001);
        }
        handle = -1;
        initialized = false;
    }

    @Override
    public synchronized void setListener(SpeechListener l) {
        listener = l;
    }

    @Override
    public synchronized int sendDirective(long h, int directive, String data) {
        if (h != handle || !initialized) {
            return -1;
        }
        switch (directive) {
            case 1000:
                if (session != null) {
                    return -2;
                }
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(BLOCK, AudioRecord.getMinBufferSize(RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    recorder.release();
                    return -3;
                }
                recorder.startRecording();
                session = new Session(recorder);
                session.start();
                return 0;
            case 1100:
                if (session == null) {
                    return -2;
                }
                return end(1100);
            case 1001:
            case 2001:
                return session == null ? 0 : end(directive);
            default:
                return -4;
        }
    }

    private int end(int how) {
        session.how = how;
        session.running = false;
        session = null;
        return 0;
    }

    private void send(int type, String text) {
        SpeechListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            l.onSpeechMessage(type, bytes, bytes.length);
        }
    }

    private class Session extends Thread {
        final String reqid = UUID.randomUUID().toString();
        final AudioRecord recorder;
        final File file = new File(options.get("asr_rec_path").toString(), "rec_" + reqid + ".wav");
        final boolean volume = Boolean.TRUE.equals(options.get("enable_get_volume"));
        final String cluster = String.valueOf(options.get("asr_cluster"));
        volatile boolean running = true;
        volatile int how;

        Session(AudioRecord recorder) {
            this.recorder = recorder;
        }

        @Override
        public void run() {
            try {
                send(1001, new JSONObject().put("reqid", reqid).toString());
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(0);
                    out.write(new byte[44]);
                    byte[] block = new byte[BLOCK];
                    long start = System.currentTimeMillis();
                    for (int n = 1; running; n++) {
                        int read = recorder.read(block, 0, block.length);
                        if (read < 0) {
                            throw new IllegalStateException("AudioRecord read error " + read);
                        }
                        out.write(block, 0, read);
                        if (volume) {
                            send(1600, String.valueOf(decibels(block, read)));
                        }
                        long wait = start + n * 100L - System.currentTimeMillis();
                        if (wait > 0) {
                            Thread.sleep(wait);
                        }
                    }
                    writeHeader(out);
                } finally {
                    recorder.stop();
                    recorder.release();
                }
                if (how != 1100) {
                    file.delete();
                } else {
                    JSONObject item = new JSONObject().put("text", recognizer.recognize(file, cluster));
                    String result = new JSONObject().put("reqid", reqid).put("result", new JSONArray().put(item)).toString();
                    // In this stub, the whole text is sent once as a partial result, right before
                    // the final one and only after recording ends, while the SDK streams partial
                    // results as the user speaks.
                    send(1201, result);
                    send(1204, result);
                }
                if (how != 2001) {
                    send(1002, "");
                }
            } catch (Exception e) {
                file.delete();
                send(1003, e.toString());
            }
        }
    }

    private static double decibels(byte[] pcm, int len) {
        ByteBuffer samples = ByteBuffer.wrap(pcm, 0, len).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int count = len / 2;
        for (int i = 0; i < count; i++) {
            double s = samples.getShort();
            sum += s * s;
        }
        double rms = count == 0 ? 0 : Math.sqrt(sum / count);
        return rms < 1 ? 0 : Math.round(200 * Math.log10(rms)) / 10.0;
    }

    private static void writeHeader(RandomAccessFile out) throws java.io.IOException {
        int data = (int) out.length() - 44;
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        out.seek(0);
        out.write(h.array());
    }
}
