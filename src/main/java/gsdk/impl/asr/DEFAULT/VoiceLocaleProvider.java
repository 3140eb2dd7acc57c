/*
 * Each take is recorded on its own Recorder thread. The synchronized record methods keep at most
 * one take per instance. Playback, fetches and downloads share one static single-thread worker, so
 * across all instances they run strictly one after another. A volatile generation counter cancels
 * playback: each play list captures the counter at call time and stops as soon as stopPlay has
 * raised it. Every listener event goes through tell, which posts to the main looper and picks the
 * listener from the config only when the post runs.
 */
package gsdk.impl.asr.DEFAULT;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.asr.api.VoiceApi;
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The asr module's voice-message manager: records WAV files (16 kHz mono), uploads them through
 * CloudVoiceRepository, finds a voice's file in VoiceCache or downloads it, and plays voices in
 * order. It is also the locale that uploads are tagged with. Listeners are called on the main
 * thread while the holder is active.
 */
public class VoiceLocaleProvider {
    /**
     * Sample rate in Hz for recording; playback instead uses the rate stored in each file's
     * header.
     */
    private static final int RATE = 16000;
    /**
     * Bytes in 100 ms of 16-bit mono audio at RATE: 16000 × 2 / 10 = 3200. Used as the chunk size
     * for reads and writes and as the lower bound of both audio buffers.
     */
    private static final int BLOCK = RATE * 2 / 10;

    private final Activity activity;
    private final VoiceConfigHolder holder;
    /**
     * Read from the config once, at construction; the subclass copies files under it.
     */
    protected final String root;
    private final CloudVoiceRepository repository;
    private final VoiceCache cache;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance queues its play and fetch work on this one thread; a long play
     * list delays fetches from any instance.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Raised by stopPlay. A play list runs only while this still equals the value it captured.
     * Volatile, so the worker sees the change.
     */
    private volatile int playGeneration;
    /**
     * The running take, or null; read and replaced only inside synchronized methods.
     */
    private Recorder recorder;

    public VoiceLocaleProvider(Activity activity, VoiceConfigHolder holder) {
        this.activity = activity;
        this.holder = holder;
        root = holder.getConfig().getVoiceStorePath();
        repository = new CloudVoiceRepository(this, activity, root);
        cache = new VoiceCache(holder.getConfig());
    }

    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public String getRegionCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = telephony == null ? null : telephony.getSimCountryIso();
        // The SIM's country, upper-cased ("us" becomes "US"). With no telephony service or an
        // empty SIM country, the default locale's country is used instead.
        return TextUtils.isEmpty(sim) ? Locale.getDefault().getCountry() : sim.toUpperCase(Locale.ROOT);
    }

    public void stopPlay() {
        // Audio does not halt at once: the playing loop sees the new value before its next
        // 3200-byte chunk, and any id not yet started gets no onStart.
        playGeneration++;
    }

    public void playVoice(String voiceId) {
        playVoiceList(Collections.singletonList(voiceId));
    }

    public void playVoiceList(List<String> voiceIds) {
        // Captured on the caller's thread, so a stopPlay made before this call leaves the list
        // alone, but any later one ends it.
        int generation = playGeneration;
        worker.execute(() -> {
            for (String voiceId : voiceIds) {
                try {
                    // May block on a download; the generation is checked after it, so a list
                    // stopped meanwhile emits no start.
                    File file = voiceFile(voiceId);
                    if (generation != playGeneration) {
                        return;
                    }
                    tell(VoiceMessageConfig::getPlayVoiceListener, l -> l.onStart(voiceId));
                    // false means the list was stopped part way through the file; the list then
                    // ends without an onComplete for that id.
                    if (!play(file, generation)) {
                        return;
                    }
                    tell(VoiceMessageConfig::getPlayVoiceListener, l -> l.onComplete(voiceId));
                } catch (Exception e) {
                    // A failure ends only this id: onError carries -1002 and the loop moves on.
                    // For example, with ids a and b where a cannot be downloaded, a reports an
                    // error and b still plays.
                    GSDKError error = VoiceErrors.createError(-1002, "cannot play " + voiceId + ": " + e);
                    tell(VoiceMessageConfig::getPlayVoiceListener, l -> l.onError(error));
                }
            }
        });
    }

    public void fetchVoiceLocalPath(String voiceId) {
        worker.execute(() -> {
            try {
                // Downloads the file when it is not cached, on the shared worker, so the call
                // waits behind any queued play list.
                String path = voiceFile(voiceId).getAbsolutePath();
                tell(VoiceMessageConfig::getFetchVoiceListener, l -> l.onAudioFinishFetchVid(voiceId, path, null));
            } catch (Exception e) {
                GSDKError error = VoiceErrors.createError(-1002, "cannot fetch " + voiceId + ": " + e);
                // On failure the listener gets an empty path together with a -1002 error.
                tell(VoiceMessageConfig::getFetchVoiceListener, l -> l.onAudioFinishFetchVid(voiceId, "", error));
            }
        });
    }

    public synchronized void startRecord() {
        // A start while a take is running is ignored, and the running take goes on.
        if (recorder == null) {
            VoiceFileUtils.ensureRecordDir(root);
            String voiceId = VoiceFileUtils.newVoiceId();
            // The file path comes from a fresh local voice id, which is also the id that
            // onRecordFinish reports.
            recorder = new Recorder(voiceId, VoiceFileUtils.recordFile(root, voiceId));
            recorder.start();
        }
    }

    /** Finishes the recording; with upload, the server's id for it reaches the record listener. */
    public synchronized void endRecord(boolean upload) {
        // Joins the Recorder thread, so the caller waits until the thread finishes its current
        // chunk and writes the WAV header.
        Recorder r = finishRecording();
        if (r == null) {
            return;
        }
        // failure is read after the join, which makes the thread's write visible here.
        if (r.failure != null) {
            GSDKError error = VoiceErrors.createError(-1005, "record failed: " + r.failure);
            tell(VoiceMessageConfig::getRecordVoiceListener, l -> l.onError(error));
            return;
        }
        // Posted before any upload result, so onRecordFinish reaches the main thread first.
        tell(VoiceMessageConfig::getRecordVoiceListener, l -> l.onRecordFinish(r.voiceId, r.file.getAbsolutePath()));
        if (upload) {
            uploadVoice(new VoiceInfo(0L, r.voiceId), new IUploadVoiceListener() {
                @Override
                public void onError(GSDKError error) {
                    // Upload errors reach the record listener's onError, the same method that
                    // recording failures use.
                    tell(VoiceMessageConfig::getRecordVoiceListener, l -> l.onError(error));
                }

                @Override
                public void onUploadSuccess(String voiceId) {
                    tell(VoiceMessageConfig::getRecordVoiceListener, l -> l.onUploadSuccess(voiceId));
                }
            });
        }
    }

    public synchronized void cancelRecord() {
        Recorder r = finishRecording();
        if (r != null) {
            // The take's file is deleted and no listener is called.
            VoiceFileUtils.deleteFileIfExists(r.file);
        }
    }

    public void release() {
        // Stops playback first, then cancels and deletes any running take.
        stopPlay();
        cancelRecord();
    }

    /** Uploads the recording of that id; on success the file is kept as the server id's download. */
    public void uploadVoice(VoiceInfo voiceInfo, IUploadVoiceListener listener) {
        repository.uploadVoice(voiceInfo.getVoiceId(), new IUploadVoiceListener() {
            @Override
            public void onError(GSDKError error) {
                listener.onError(error);
            }

            @Override
            public void onUploadSuccess(String voiceId) {
                // The caller's listener then runs on the cache's executor thread rather than
                // through tell, so it is neither on the main thread nor held back while the holder
                // is inactive.
                cache.copyVoiceAsync(voiceInfo.getVoiceId(), voiceId);
                // after the copy, on the cache's one executor: a play of the id then finds the whole file
                cache.executor.execute(() -> listener.onUploadSuccess(voiceId));
            }
        });
    }

    /** The argument names a recording, as for uploadVoice. */
    public void uploadAudioFile(VoiceInfo voiceInfo, IUploadVoiceListener listener) {
        // The voice module's manager overrides this to take a file path instead.
        uploadVoice(voiceInfo, listener);
    }

    private Recorder finishRecording() {
        Recorder r = recorder;
        // Cleared before the join, so once this returns a startRecord begins a new take.
        recorder = null;
        if (r != null) {
            // The thread leaves its loop after its current read and sleep.
            r.running = false;
            try {
                r.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status for the caller, since the failed wait cleared it.
                Thread.currentThread().interrupt();
            }
        }
        return r;
    }

    private <T> void tell(Function<VoiceMessageConfig, T> which, Consumer<T> call) {
        main.post(() -> {
            // Both the active check and the listener lookup happen when the post runs, so a
            // listener replaced or removed in the meantime is respected, and a null listener is
            // skipped.
            if (holder.isActive()) {
                T listener = which.apply(holder.getConfig());
                if (listener != null) {
                    call.accept(listener);
                }
            }
        });
    }

    private File voiceFile(String voiceId) throws IOException {
        if (cache.hasVoiceFile(voiceId)) {
            return cache.getVoiceFile(voiceId);
        }
        // A blocking HTTP call, made on the worker thread, with voice_id as the only parameter.
        VoiceApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceApi.class);
        SsResponse<TypedInput> response = api.downloadVoice(Collections.singletonMap("voice_id", voiceId)).execute();
        File file = VoiceFileUtils.downloadFile(root, voiceId);
        // The body is read only after a successful status. A non-success status or a failed write
        // both throw with the HTTP code, e.g. "download failed: 404".
        if (!response.isSuccessful() || !VoiceFileUtils.writeStreamToFile(response.body().in(), file)) {
            throw new IOException("download failed: " + response.code());
        }
        return file;
    }

    /** Plays a WAV file; false when stopped first. */
    private boolean play(File file, int generation) throws IOException {
        // The whole file is read into memory, and its fields are taken from fixed offsets of the
        // 44-byte header that Recorder writes.
        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // A file under 44 bytes or without RIFF at the start is rejected, and playVoiceList
        // reports it as -1002.
        if (wav.length < 44 || !"RIFF".equals(new String(wav, 0, 4, StandardCharsets.US_ASCII))) {
            throw new IOException("not a WAV file");
        }
        // Offset 22 holds the channel count: 2 selects stereo, and any other value selects mono.
        int channel = header.getShort(22) == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // Offset 24 holds the sample rate, e.g. 16000 for this class's own recordings.
        int rate = header.getInt(24);
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(holder.getConfig().getPlayMode() == 1);
        // The buffer is one BLOCK (3200 bytes) or the platform minimum, whichever is larger.
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(BLOCK, AudioTrack.getMinBufferSize(rate, channel, AudioFormat.ENCODING_PCM_16BIT)), AudioTrack.MODE_STREAM);
        try {
            track.play();
            // Data starts right after the 44-byte header and goes out in BLOCK chunks, the last
            // one shorter: a file of 8044 bytes gives writes of 3200, 3200 and 1600.
            for (int offset = 44; offset < wav.length; offset += BLOCK) {
                // Checked before each chunk, so a stop takes effect within one chunk.
                if (generation != playGeneration) {
                    return false;
                }
                // In stream mode this write blocks until the track takes the data, and that paces
                // the loop.
                track.write(wav, offset, Math.min(BLOCK, wav.length - offset));
            }
            return true;
        } finally {
            // Runs on every exit, including an early stop and a throwing write.
            track.stop();
            track.release();
        }
    }

    /**
     * Records one take from the microphone into file until running is cleared, then writes the WAV
     * header; any error is kept in failure instead of being thrown.
     */
    private static class Recorder extends Thread {
        final String voiceId;
        final File file;
        volatile boolean running = true;
        /**
         * Written only by this thread; readers join it first.
         */
        Exception failure;

        Recorder(String voiceId, File file) {
            this.voiceId = voiceId;
            this.file = file;
        }

        @Override
        public void run() {
            // Created on the recording thread, with a buffer of at least one BLOCK.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(BLOCK, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // When the recorder did not initialise, the take fails before any audio is
                // written.
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IOException("microphone unavailable");
                }
                record.startRecording();
                out.setLength(0);
                // 44 zero bytes reserve room for the header, which is filled in once the data size
                // is known.
                out.write(new byte[44]);
                byte[] block = new byte[BLOCK];
                long start = System.currentTimeMillis();
                // n counts chunks for pacing; running is checked once per chunk.
                for (int n = 1; running; n++) {
                    // Blocks for up to 3200 bytes (100 ms); a negative count is an error code.
                    int read = record.read(block, 0, BLOCK);
                    if (read < 0) {
                        throw new IOException("microphone read error " + read);
                    }
                    out.write(block, 0, read);
                    // Sleeps until n × 100 ms after the start, e.g. chunk 3 waits until start +
                    // 300 ms. When reads fall behind, wait is 0 or less and no sleep happens.
                    long wait = start + n * 100L - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
                // Data bytes are the file length minus the header, e.g. 3 s of audio gives 96000.
                int data = (int) out.length() - 44;
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // The standard PCM header: RIFF size 36 + data, a 16-byte fmt chunk, format 1, one
                // channel, RATE Hz, byte rate RATE × 2 = 32000, block align 2, 16 bits, then the
                // data size.
                h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                        .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                        .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
                // The header overwrites the reserved zeros at the start of the file.
                out.seek(0);
                out.write(h.array());
            } catch (Exception e) {
                // Any error, including an interrupted sleep, is kept here for endRecord to report
                // as -1005.
                failure = e;
            } finally {
                // The recorder is released on every path, including failure.
                record.release();
            }
        }
    }
}
