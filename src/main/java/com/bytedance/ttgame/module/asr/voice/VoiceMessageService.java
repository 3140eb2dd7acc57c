/*
 * Plays, records, uploads and locates voice messages by passing each call to a VoiceLocaleProvider
 * that initWithConfig creates, with an AtomicBoolean flag deciding whether a call does anything.
 * initWithConfig must come first: it fills in a store path, builds the manager and works out once
 * whether WRITE_EXTERNAL_STORAGE must be asked for. release resets the flag and clears that state.
 * When a permission is missing, a call starts ProxyPermissionActivity with the permission names
 * and a ResultReceiver; the receiver either resumes the work or reports an error to a listener
 * taken from the config. onInit separately registers a React Native voice API in the main process.
 */
package com.bytedance.ttgame.module.asr.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.PermissionUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.asr.ProxyPermissionActivity;
import com.bytedance.ttgame.module.asr.api.voice.IFetchVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IRecordVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import gsdk.impl.asr.DEFAULT.VoiceConfigHolder;
import gsdk.impl.asr.DEFAULT.VoiceErrors;
import gsdk.impl.asr.DEFAULT.VoiceLocaleProvider;
import gsdk.impl.asr.DEFAULT.RNVoiceApi;
import gsdk.impl.asr.DEFAULT.TagLogger;
import gsdk.impl.asr.DEFAULT.VoiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class VoiceMessageService implements IVoiceMessageService, VoiceConfigHolder {

    /**
     * Set false to true by the first initWithConfig and back by release; every operation reads it,
     * so calls made before init or after release do nothing except log.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Assigned on every initWithConfig call, even when already initialised, because the assignment
     * comes before the compareAndSet; a second init therefore swaps the config and listeners the
     * receivers read, but keeps the existing manager.
     */
    private VoiceMessageConfig mVoiceConfig;
    private Activity mActivity;
    /**
     * Volatile because uploadAudioFile reads it on an executor thread while init and release write
     * it on the caller's thread.
     */
    private volatile VoiceLocaleProvider mVoiceMessageManager;
    /**
     * Worked out once, at the first init; play, fetchVoiceLocalPathByVid and beginRecord use it to
     * decide whether WRITE_EXTERNAL_STORAGE is requested.
     */
    private boolean mIsNeedWriteExternalStoragePermission;

    /**
     * Registration happens only in the main process, and nothing is registered if the RN service
     * cannot be found.
     */
    public void onInit(Context context, SdkConfig config) {
        if (ProcessUtils.isInMainProcess(context)) {
            IRNService rnService = ModuleManager.INSTANCE.getService(IRNService.class);
            if (rnService != null) {
                rnService.registerRNAPI(new RNVoiceApi());
            }
        }
    }

    @Override
    public void initWithConfig(Activity activity, final VoiceMessageConfig config) {
        // When both arguments are null, the activity message is the one logged and thrown.
        if (activity == null || config == null) {
            String errorMsg = activity == null ? "activity = null." : "config = null.";
            VoiceLogger.logVoiceMonitorError(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        if (TextUtils.isEmpty(config.getVoiceStorePath())) {
            // set default value if config not provide: external files, else internal files when
            // external storage is unavailable
            File voiceDir = activity.getExternalFilesDir("voice");
            mVoiceConfig = new VoiceMessageConfig.Builder(config).setVoiceStorePath((voiceDir != null ? voiceDir : new File(activity.getFilesDir(), "voice")).getPath()).build();
        } else {
            mVoiceConfig = config;
        }
        // The config must already be assigned here, because isNeedWriteExternalStoragePermission
        // reads mVoiceConfig. Only the first call after construction or release sets the activity,
        // manager and flag.
        if (mInited.compareAndSet(false, true)) {
            logMethod("initWithConfig -->" + config);
            mActivity = activity;
            mVoiceMessageManager = new VoiceLocaleProvider(activity, this);
            mIsNeedWriteExternalStoragePermission = isNeedWriteExternalStoragePermission(activity);
        }
    }

    @Override
    public void play(String voiceId) {
        // The argument check runs before the init check, so an empty id throws even when the
        // service is not initialised.
        if (TextUtils.isEmpty(voiceId)) {
            VoiceLogger.logVoiceMonitorError("voiceId = null.");
            throw new IllegalArgumentException("voiceId = null.");
        }
        // checkInited only logs; the mInited test below is what actually skips the work.
        checkInited("play");
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (mInited.get()) {
            logMethod("play");
            // On this path the manager is not touched yet. PlayPermissionReceiver keeps the id and
            // starts playback once the permission result arrives.
            if (mIsNeedWriteExternalStoragePermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logVoicePermission("[VoiceMessageService-plays]perfrom request permissions: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                ResultReceiver resultReceiver = new PlayPermissionReceiver(voiceId);
                intent.putExtra("result_receiver", resultReceiver);
                mActivity.startActivity(intent);
            } else {
                // Any current playback is stopped first, so a new play replaces it instead of
                // running alongside it.
                mVoiceMessageManager.stopPlay();
                mVoiceMessageManager.playVoice(voiceId);
            }
        }
    }

    @Override
    public void play(List<String> voiceIds) {
        if (voiceIds == null || voiceIds.isEmpty()) {
            VoiceLogger.logVoiceMonitorError("voiceIds = null.");
            throw new IllegalArgumentException("voiceIds = null.");
        }
        checkInited("playList");
        if (mInited.get()) {
            logMethod("plays");
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (mIsNeedWriteExternalStoragePermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logVoicePermission("[VoiceMessageService-plays]perfrom request permissions: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                ResultReceiver resultReceiver = new PlayPermissionReceiver(voiceIds);
                intent.putExtra("result_receiver", resultReceiver);
                mActivity.startActivity(intent);
            } else {
                mVoiceMessageManager.stopPlay();
                // The direct path gives the manager a copy, so later changes to the caller's list
                // do not reach the queue; the receiver path keeps the caller's list itself.
                List<String> voiceIdsList = new ArrayList<>(voiceIds);
                mVoiceMessageManager.playVoiceList(voiceIdsList);
            }
        }
    }

    @Override
    public void stop() {
        checkInited("stop");
        if (mInited.get()) {
            logMethod("stop");
            mVoiceMessageManager.stopPlay();
        }
    }

    @Override
    public void beginRecord() {
        checkInited("beginRecord");
        if (mInited.get()) {
            logMethod("beginRecord");
            String[] permissions;
            // RECORD_AUDIO is always required; WRITE_EXTERNAL_STORAGE is added only when the store
            // path needs it.
            if (mIsNeedWriteExternalStoragePermission) {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            }
            if (!PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logVoicePermission("[VoiceMessageService - beginRecord] perfrom request permissions: RECORD_AUDIO & WRITE_EXTERNAL_STORAGE & RECORD_AUDIO");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                // Even when every permission is granted, this receiver does not start recording:
                // it reports -1003, so the caller has to call beginRecord again.
                ResultReceiver resultReceiver = new RecordPermissionReceiver(permissions);
                intent.putExtra("permissions", permissions);
                intent.putExtra("result_receiver", resultReceiver);
                mActivity.startActivity(intent);
            } else {
                VoiceLogger.logStartRecord("[VoiceMessageService - beginRecord] beginRecord");
                mVoiceMessageManager.startRecord();
            }
        }
    }

    @Override
    public void endRecordAndUpload() {
        checkInited("endRecordAndUpload");
        if (mInited.get()) {
            logMethod("endRecordAndUpload");
            // This call and endRecordWithoutUpload differ only in the boolean they pass to
            // endRecord.
            mVoiceMessageManager.endRecord(true);
        }
    }

    @Override
    public void endRecordWithoutUpload() {
        checkInited("endRecordWithoutUpload");
        if (mInited.get()) {
            logMethod("endRecordWithoutUpload");
            mVoiceMessageManager.endRecord(false);
        }
    }

    @Override
    public void cancelRecord() {
        checkInited("cancelRecord");
        if (mInited.get()) {
            logMethod("cancelRecord");
            mVoiceMessageManager.cancelRecord();
        }
    }

    @Override
    public void release() {
        // The compareAndSet makes a second release, or a release before init, do nothing. Any
        // permission results still pending are dropped afterwards, because the receivers check
        // mInited.
        if (mInited.compareAndSet(true, false)) {
            logMethod("release");
            mActivity = null;
            // The manager is released before the field is cleared, because after that nothing here
            // refers to it.
            mVoiceMessageManager.release();
            mVoiceMessageManager = null;
            mVoiceConfig = null;
        }
    }

    @Override
    public void fetchVoiceLocalPathByVid(String voiceId) {
        if (TextUtils.isEmpty(voiceId)) {
            VoiceLogger.logVoiceMonitorError("voiceId = null.");
            throw new IllegalArgumentException("voiceId = null.");
        }
        checkInited("fetchVoiceLocalPathByVid");
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (mInited.get()) {
            logMethod("fetchVoiceLocalPathByVid");
            // Uses the same request-and-resume pattern as play; FetchVoiceReceiver reruns the
            // lookup once the permission is granted.
            if (mIsNeedWriteExternalStoragePermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logVoicePermission("[VoiceMessageService-fetchVoiceLocalPathByVid]perform request permissions: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                ResultReceiver resultReceiver = new FetchVoiceReceiver(voiceId);
                intent.putExtra("result_receiver", resultReceiver);
                mActivity.startActivity(intent);
            } else {
                mVoiceMessageManager.fetchVoiceLocalPath(voiceId);
            }
        }
    }

    /**
     * Returns the config with the filled-in store path; it is null before the first init and after
     * release.
     */
    @Override
    public VoiceMessageConfig getConfig() {
        return mVoiceConfig;
    }

    @Override
    public boolean isActive() {
        return mInited.get();
    }

    /**
     * Only logs, so every caller must still check mInited itself before using the manager.
     */
    private void checkInited(String action) {
        if (!mInited.get()) {
            VoiceLogger.logVoiceMonitorError("you must call initWithConfig() before " + action);
        }
    }

    private void logMethod(String method) {
        VoiceLogger.logVoiceMonitor(method);
    }

    /**
     * Returns true whenever either external app directory is unavailable. Otherwise the store path
     * is tested by substring. For example, the default path, getExternalFilesDir("voice"), lies
     * under getExternalFilesDir(null) and contains its path, so the result is false.
     */
    private boolean isNeedWriteExternalStoragePermission(Activity activity) {
        boolean isNeed = true;
        String path = mVoiceConfig.getVoiceStorePath();
        File externalFileDir = activity.getExternalFilesDir(null);
        File externalCacheDir = activity.getExternalCacheDir();
        if (externalFileDir == null || externalCacheDir == null) {
            return true;
        }

        //voiceStorePath包含缓存目录，也不需要申请WRITE_EXTERNAL_STORAGE权限
        if (path.contains(externalFileDir.getPath()) || path.contains(externalCacheDir.getPath())) {
            isNeed = false;
        }
        // If the permission is already held at init, the flag is set to false. A later revocation
        // is not checked again by play or fetch.
        if (isNeed && PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            isNeed = false;
        }
        return isNeed;
    }

    /**
     * Only one of the two fields is set, depending on which constructor ran; a non-null list takes
     * priority in onReceiveResult. The main-looper Handler delivers the result on the main thread.
     */
    class PlayPermissionReceiver extends ResultReceiver {
        private String voiceId;
        private List<String> voiceIds;

        public PlayPermissionReceiver(String voiceId) {
            super(new Handler(Looper.getMainLooper()));
            this.voiceId = voiceId;
        }

        public PlayPermissionReceiver(List<String> voiceIds) {
            super(new Handler(Looper.getMainLooper()));
            this.voiceIds = voiceIds;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result codes other than 10011, and results after release, are ignored, and the
            // listener is not called.
            if (resultCode == 10011 && mInited.get()) {
                // Bundle.getInt returns 0 for a missing key, and 0 is PERMISSION_GRANTED, so a
                // result without this entry is treated as granted.
                int result = resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    IPlayVoiceListener listener = mVoiceConfig.getPlayVoiceListener();
                    TagLogger.log("{VoiceMessage}", "VoiceMessage: doesn't grant WRITE_EXTERNAL_STORAGE permission.");
                    if (listener != null) {
                        // PERMISSION_DENIED maps to -1004; any other value that is not granted
                        // maps to -1001.
                        if (result == PackageManager.PERMISSION_DENIED) {
                            listener.onError(VoiceErrors.createError(-1004, "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        } else {
                            listener.onError(VoiceErrors.createError(-1001, "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        }
                    }
                } else {
                    // Stops playback before starting, the same order as the direct play path.
                    mVoiceMessageManager.stopPlay();
                    if (voiceIds != null) {
                        mVoiceMessageManager.playVoiceList(voiceIds);
                    } else {
                        mVoiceMessageManager.playVoice(voiceId);
                    }
                }
            }
        }
    }

    /**
     * Carries the voice id through the permission request so the lookup can be rerun, or an error
     * reported for that id.
     */
    class FetchVoiceReceiver extends ResultReceiver {
        private String voiceId;

        public FetchVoiceReceiver(String voiceId) {
            super(new Handler(Looper.getMainLooper()));
            this.voiceId = voiceId;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A result that arrives after release is dropped.
            if (resultCode == 10011 && mInited.get()) {
                int result = resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    IFetchVoiceListener listener = mVoiceConfig.getFetchVoiceListener();
                    TagLogger.log("{VoiceMessage}", "VoiceMessage: doesn't grant WRITE_EXTERNAL_STORAGE permission.");
                    if (listener != null) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            // A failure reaches the fetch listener as a finished fetch with an
                            // empty path plus an error, not through a separate error callback.
                            listener.onAudioFinishFetchVid(voiceId, "", VoiceErrors.createError(-1004, "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        } else {
                            listener.onAudioFinishFetchVid(voiceId, "", VoiceErrors.createError(-1001, "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        }
                    }
                } else {
                    mVoiceMessageManager.fetchVoiceLocalPath(voiceId);
                }
            }
        }
    }

    class RecordPermissionReceiver extends ResultReceiver {
        private String[] permissions;

        public RecordPermissionReceiver(String[] permissions) {
            super(new Handler(Looper.getMainLooper()));
            this.permissions = permissions;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A result that arrives after release is dropped.
            if (resultCode == 10011 && mInited.get()) {
                // Checks the permissions in request order, reports only the first one not granted,
                // then returns, so at most one error is sent.
                for (int i = 0; i < permissions.length; i++) {
                    int result = resultData.getInt(permissions[i]);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        TagLogger.log("{VoiceMessage}", "VoiceMessage: doesn't grant %s permission", permissions[i]);
                        IRecordVoiceListener listener = mVoiceConfig.getRecordVoiceListener();
                        if (listener != null) {
                            if (result == PackageManager.PERMISSION_DENIED) {
                                listener.onError(VoiceErrors.createError(-1004, String.format("doesn't grant %s permission", permissions[i])));
                            } else {
                                listener.onError(VoiceErrors.createError(-1001, String.format("doesn't grant %s permission", permissions[i])));
                            }
                        }
                        return;
                    }
                }
                // Reached only when every requested permission is granted; the record listener
                // still gets an error, -1003, and no recording starts.
                IRecordVoiceListener listener = mVoiceConfig.getRecordVoiceListener();
                if (listener != null) {
                    listener.onError(VoiceErrors.createError(-1003, "grant all permissions, but abort this record operation"));
                }
            }
        }

    }

    /**
     * Runs on the caller's thread. Before init or after release the listener receives -104, as
     * for uploadAudioFile.
     */
    public void uploadVoice(String voiceId, final IUploadVoiceListener uploadListener) {
        // Uses a local copy of the volatile field so the null check and the call act on the same
        // instance; unlike uploadAudioFile, this method neither switches threads nor logs the
        // call.
        VoiceLocaleProvider manager = mVoiceMessageManager;
        checkInited("uploadVoice");
        // The null check on the copy covers a release that happens between reading the field and
        // testing the flag.
        if (mInited.get() && manager != null) {
            VoiceInfo voice = new VoiceInfo(0L, voiceId);
            manager.uploadVoice(voice, uploadListener);
        } else if (uploadListener != null) {
            uploadListener.onError(VoiceErrors.createError(-104, "语音消息未进行初始化"));
        }
    }

    @Override
    public void uploadAudioFile(final String voiceId, final IUploadVoiceListener uploadListener) {
        // The upload runs on an executor from the main internal service. If that service is
        // missing, only a log line is written and the listener is never called.
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainService != null) {
            mainService.getExecutor(3).execute(new Runnable() {
                @Override
                public void run() {
                    // Read once, so a release on another thread cannot null it between check
                    // and use.
                    VoiceLocaleProvider manager = mVoiceMessageManager;
                    // Init is checked on the executor thread, when the task runs, not when
                    // uploadAudioFile is called, so a release in between leads to the -104 error.
                    checkInited("uploadAudioFile");
                    if (mInited.get() && manager != null) {
                        logMethod("uploadAudioFile");
                        VoiceInfo voice = new VoiceInfo(0L, voiceId);
                        manager.uploadAudioFile(voice, uploadListener);
                    } else if (uploadListener != null) {
                        uploadListener.onError(VoiceErrors.createError(-104, "语音消息未进行初始化"));
                    }
                }
            });
        } else {
            // No listener callback happens on this branch, so the caller gets no result at all.
            Timber.tag("{VoiceMessage}").e("get IMainInternalService null");
        }
    }
}
