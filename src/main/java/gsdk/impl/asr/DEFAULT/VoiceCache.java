/*
 * Manages the local voice files under the configured store path. Lookups prefer the downloaded
 * copy and fall back to the recorded one, and copyVoiceAsync moves a recording into the download
 * area. Constructing a VoiceCache schedules one sweep that deletes download entries older than the
 * configured expiry. File work runs on executor 1 from IMainInternalService, or on a new
 * single-thread executor when that service is absent.
 */
package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 *  语音本地缓存管理对象
 */

public class VoiceCache {
    // One thread: work handed on after copyVoiceAsync (VoiceLocaleProvider) runs after the copy.
    ExecutorService executor;
    private String voiceStorePath;
    /**
     * The executor must be assigned before scheduleCleanup, because scheduleCleanup submits to it
     * at once. The reverse order would hit a null executor.
     */
    public VoiceCache(VoiceMessageConfig config){
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (null != mainInternalService) {
            this.executor = mainInternalService.getExecutor(1);
        } else {
            this.executor = Executors.newSingleThreadExecutor();
        }

        voiceStorePath = config.getVoiceStorePath();
        scheduleCleanup(config.getExpireTime(), config.getUnit());

    }

    /**
     * True if either the download .wav or the record .wav exists as a regular file. The download
     * copy is checked first.
     */
    public boolean hasVoiceFile(String voiceId) {
        File downloadFile = VoiceFileUtils.downloadFile(voiceStorePath, voiceId);
        if (downloadFile.exists() && downloadFile.isFile()) {
            return true;
        }

        File recordFile = VoiceFileUtils.recordFile(voiceStorePath, voiceId);
        return recordFile.exists() && recordFile.isFile();
    }

    /**
     * Returns the download file when it is a regular file. Otherwise it returns the record path
     * even if that file does not exist, so call hasVoiceFile first when existence matters.
     */
    public File getVoiceFile(String voiceId) {
        File downloadFile = VoiceFileUtils.downloadFile(voiceStorePath, voiceId);
        if (downloadFile.exists() && downloadFile.isFile()) {
            return downloadFile;
        }
        return VoiceFileUtils.recordFile(voiceStorePath, voiceId);
    }

    /**
     * The copy runs later on the executor. After a successful copy, the recording under
     * audio/record is gone, so later lookups find only the download copy.
     */
    public void copyVoiceAsync(String recordVoiceId, String downloadVoiceId) {
        executor.execute(() -> copyVoiceFile(recordVoiceId, downloadVoiceId));
    }

    private void copyVoiceFile(String sourceVoiceId, String desVoiceId) {
        File recordFile = VoiceFileUtils.recordFile(voiceStorePath, sourceVoiceId);
        File downloadFile = VoiceFileUtils.downloadFile(voiceStorePath, desVoiceId);
        VoiceFileUtils.copyFile(recordFile, downloadFile);
    }

    private void scheduleCleanup(long expireTime, TimeUnit unit) {
        executor.execute(() -> cleanExpiredVoices(unit, expireTime));
    }

    private void cleanExpiredVoices(TimeUnit unit, long expireTime) {
        // For example, expireTime 7 with TimeUnit.DAYS gives 604800000 ms.
        long expireMillis = unit.toMillis(expireTime);
        String downloadDirPath = VoiceFileUtils.downloadDirPath(voiceStorePath);
        deleteExpiredFiles(downloadDirPath, expireMillis);
    }

    private void deleteExpiredFiles(String downloadDirPath, long expireMillis) {
        File rootFile = new File(downloadDirPath);
        // A missing download directory, or a plain file in its place, means there is nothing to
        // clean.
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            return;
        }

        File[] files = rootFile.listFiles();
        if (files == null) {
            return;
        }

        // Only top-level entries are aged. A subdirectory is judged by its own modification time
        // and removed as a whole.
        for (File file : files) {
            long currentTimeMillis = System.currentTimeMillis();
            long modifyTime = file.lastModified();
            long age = currentTimeMillis - modifyTime;
            // An entry younger than expireMillis is kept. lastModified returns 0 when the time
            // cannot be read, which gives a very large age, so such entries are deleted.
            if (age < expireMillis) {
                continue;
            }

            if (file.isDirectory()) {
                VoiceFileUtils.deleteRecursively(file);
            } else {
                VoiceFileUtils.deleteFileIfExists(file);
            }
        }
    }
}
