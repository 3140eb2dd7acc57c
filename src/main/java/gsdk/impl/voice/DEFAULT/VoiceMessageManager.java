/*
 * Adapts the voice service's callback to the holder that VoiceLocaleProvider reads, so all
 * recording, playback, fetching and uploading runs in the parent and reaches the voice module's
 * listeners. The parent reads the store path once, at construction, so later changes to it have no
 * effect.
 */
package gsdk.impl.voice.DEFAULT;

import android.app.Activity;

import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import gsdk.impl.asr.DEFAULT.VoiceConfigHolder;
import gsdk.impl.asr.DEFAULT.VoiceFileUtils;
import gsdk.impl.asr.DEFAULT.VoiceLocaleProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The voice module's manager: the asr module's voice-message engine, reading the voice service's
 * config. Uploads of a file path go through a recording of its own id.
 */
public class VoiceMessageManager extends VoiceLocaleProvider {
    public VoiceMessageManager(Activity activity, VoiceMessageCallback callback) {
        // While the callback reports inactive, the parent's tell drops every listener event.
        super(activity, new VoiceConfigHolder() {
            @Override
            public boolean isActive() {
                return callback.isActive();
            }

            @Override
            public com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig getConfig() {
                VoiceMessageConfig config = callback.getConfig();
                // A new asr config is built on each call, copying only the store path and the
                // play, record and fetch listeners; because the parent reads the config for every
                // event, a listener changed in the voice config is used on the next event.
                return new com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig.Builder()
                        .setVoiceStorePath(config.getVoiceStorePath()).setPlayVoiceListener(config.getPlayVoiceListener())
                        .setRecordVoiceListener(config.getRecordVoiceListener()).setFetchVoiceListener(config.getFetchVoiceListener()).build();
            }
        });
    }

    /**
     * Same as startRecord: ignored while a take is running.
     */
    public void beginRecord() {
        startRecord();
    }

    @Override
    public void uploadAudioFile(VoiceInfo voiceInfo, IUploadVoiceListener listener) {
        String voiceId = VoiceFileUtils.newVoiceId();
        try {
            VoiceFileUtils.ensureRecordDir(root);
            // Here the id is a file path. The copy goes to the record-file path of a fresh id,
            // where startRecord writes, so the upload below treats it as a recording; the source
            // file is left in place.
            Files.copy(new File(voiceInfo.getVoiceId()).toPath(), VoiceFileUtils.recordFile(root, voiceId).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // Called directly on the caller's thread with -103, not through the main-thread tell,
            // and no upload starts.
            listener.onError(VoiceErrors.create(-103, "cannot read " + voiceInfo.getVoiceId() + ": " + e));
            return;
        }
        // As in uploadVoice, the server's id reaches the listener after the cache copy.
        uploadVoice(new VoiceInfo(0L, voiceId), listener);
    }
}
