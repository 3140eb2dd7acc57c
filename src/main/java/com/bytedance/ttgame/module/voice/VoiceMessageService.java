/*
 * Exposes voice-message playback, recording, local fetch and upload to callers, and forwards each
 * call to a VoiceMessageManager that initWithConfig creates and release drops. The mInited flag
 * gates every operation: before init or after release, calls only log an error, except the upload
 * paths, which report -104 to their listener. Play, fetch and record first check runtime
 * permissions. When a permission is missing, they start ProxyPermissionActivity with a
 * ResultReceiver whose onReceiveResult, on the main thread, either resumes the request or reports
 * an error to a listener from the current config. Each interface method is bracketed by
 * moduleApiMonitor enter and exit calls, and uploadAudioFile moves its work onto an executor
 * thread.
 */
package com.bytedance.ttgame.module.voice;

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
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.voice.api.IFetchVoiceListener;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import gsdk.impl.voice.DEFAULT.TagLogger;
import gsdk.impl.voice.DEFAULT.VoiceErrors;
import gsdk.impl.voice.DEFAULT.VoiceLogger;
import gsdk.impl.voice.DEFAULT.VoiceMessageCallback;
import gsdk.impl.voice.DEFAULT.VoiceMessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Serves as the public voice API and as the VoiceMessageCallback handed to the manager it builds,
 * since initWithConfig passes this to the VoiceMessageManager constructor.
 */
public class VoiceMessageService implements IVoiceMessageService, VoiceMessageCallback {

    /**
     * Set only by the first successful initWithConfig and cleared in release. It is the context
     * for permission checks and the activity that starts the permission proxy.
     */
    private Activity mActivity;
    /**
     * Config in effect, with a blank store path already resolved to a real directory. Every
     * initWithConfig call replaces it, even when already initialized, and release nulls it; the
     * permission receivers read their listeners from it.
     */
    private VoiceMessageConfig mVoiceConfig;
    /**
     * Flipped false to true only by initWithConfig and true to false only by release, both through
     * compareAndSet, so each transition happens once per cycle.
     */
    private AtomicBoolean mInited;

    /**
     * Computed once at init from the store path. When false, play and fetch skip the storage check
     * and beginRecord asks only for RECORD_AUDIO.
     */
    private boolean mIsNeedWriteExternalStoragePermission;

    /**
     * Volatile because uploadAudioFile's task reads it on an executor thread while release may
     * null it on another thread.
     */
    private volatile VoiceMessageManager mVoiceMessageManager;

    /**
     * Each interface method reports its entry and exit here, including on the throwing paths,
     * where onApiExit is called before the exception is thrown.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    public VoiceMessageService() {
        mInited = new AtomicBoolean(false);
    }

    /**
     * A null activity or config throws IllegalArgumentException whose message names the activity
     * first if both are null, after logging and closing the monitor call.
     */
    @Override
    public void initWithConfig(Activity activity, VoiceMessageConfig config) {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "initWithConfig", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.voice.api.VoiceMessageConfig"}, "void");
        if (activity == null || config == null) {

            final String errMessage;
            if (activity == null) {
                errMessage = "activity = null.";
            } else {
                errMessage = "config = null.";
            }

            VoiceLogger.logError(errMessage);
            IllegalArgumentException exception = new IllegalArgumentException(errMessage);
            moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api.IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "initWithConfig", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.voice.api.VoiceMessageConfig"}, "void");
            throw exception;
        }

        // check config
        String storePath = config.getVoiceStorePath();
        // An empty or null store path falls back to the "voice" folder under the app's external
        // files dir, or under its internal files dir when external storage is unavailable.
        // Listeners and other settings are carried over from the given config by the builder.
        if (TextUtils.isEmpty(storePath)) {
            File voiceDir = activity.getExternalFilesDir("voice");
            mVoiceConfig = new VoiceMessageConfig.Builder(config)
                    .setVoiceStorePath((voiceDir != null ? voiceDir : new File(activity.getFilesDir(), "voice")).getPath()).build();
        } else {
            mVoiceConfig = config;
        }

        // Only the first call after construction or release builds the manager; later calls keep
        // the original activity and manager, but mVoiceConfig has already been swapped above.
        if (mInited.compareAndSet(false, true)) {

            logMethod("initWithConfig -->" + config);

            mActivity = activity;
            // Passing this registers the service as the manager's callback.
            mVoiceMessageManager = new VoiceMessageManager(mActivity, this);
            // Must run after mVoiceConfig is assigned, because the check reads the resolved store
            // path from it.
            mIsNeedWriteExternalStoragePermission = isNeedWriteExternalStoragePermission(activity);
        }

        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "initWithConfig", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.voice.api.VoiceMessageConfig"}, "void");
    }

    /**
     * Does nothing; all setup happens in initWithConfig.
     */
    public void onInit(Context context, SdkConfig config) {
    }

    /**
     * A null or empty id throws. When initialized, it either stops current playback and plays the
     * id at once, or hands the id to PlayPermissionReceiver when storage permission is needed and
     * missing.
     */
    @Override
    public void play(String voiceId) {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "play", new String[]{"java.lang.String"}, "void");
        if (TextUtils.isEmpty(voiceId)) {
            final String errMessage = "voiceId = null.";
            VoiceLogger.logError(errMessage);
            IllegalArgumentException exception = new IllegalArgumentException(errMessage);
            moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api.IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "play", new String[]{"java.lang.String"}, "void");
            throw exception;
        }

        // checkInited only logs, so it is the mInited test below that skips the work and lets an
        // uninitialized call return silently.
        checkInited("play");
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (mInited.get()) {
            logMethod("play");
            // The permission is requested only if init decided the store path needs it; otherwise
            // playback goes straight through.
            if (mIsNeedWriteExternalStoragePermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logInfo("[VoiceMessageService-plays]perfrom request permissions: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                // ResultReceiver is Parcelable, so it can ride in the intent extras; its
                // onReceiveResult handles the result sent back through it.
                intent.putExtra("result_receiver", new PlayPermissionReceiver(voiceId));
                mActivity.startActivity(intent);
            } else {
                // Stopping first means a new request replaces any playback in progress instead of
                // overlapping it.
                mVoiceMessageManager.stopPlay();
                mVoiceMessageManager.playVoice(voiceId);
            }
        }

        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "play", new String[]{"java.lang.String"}, "void");
    }

    /**
     * An empty list is rejected like a null one, with the same message.
     */
    @Override
    public void play(List<String> voiceIds) {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "play", new String[]{"java.util.List"}, "void");
        if (voiceIds == null || voiceIds.isEmpty()) {
            final String errMessage = "voiceIds = null.";
            VoiceLogger.logError(errMessage);
            IllegalArgumentException exception = new IllegalArgumentException(errMessage);
            moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api.IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "play", new String[]{"java.util.List"}, "void");
            throw exception;
        }

        checkInited("playList");
        if (mInited.get()) {
            logMethod("plays");

            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            if (mIsNeedWriteExternalStoragePermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logInfo("[VoiceMessageService-plays]perfrom request permissions: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                intent.putExtra("result_receiver", new PlayPermissionReceiver(voiceIds));
                mActivity.startActivity(intent);
            } else {
                mVoiceMessageManager.stopPlay();
                // The manager gets a copy, so later changes to the caller's list do not reach the
                // queued playback.
                ArrayList<String> newVoiceIds = new ArrayList<>(voiceIds);
                mVoiceMessageManager.playVoiceList(newVoiceIds);
            }
        }

        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "play", new String[]{"java.util.List"}, "void");
    }

    /**
     * Stops playback only; recording state is left to the record methods.
     */
    @Override
    public void stop() {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "stop", new String[]{}, "void");
        checkInited("stop");
        if (mInited.get()) {
            logMethod("stop");
            mVoiceMessageManager.stopPlay();
        }
        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "stop", new String[]{}, "void");
    }

    /**
     * Records only if every needed permission is already held. Otherwise it starts the permission
     * flow and does not record; RecordPermissionReceiver never starts recording, so the caller
     * must call beginRecord again after a grant.
     */
    @Override
    public void beginRecord() {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "beginRecord", new String[]{}, "void");
        checkInited("beginRecord");
        if (mInited.get()) {
            logMethod("beginRecord");

            String[] permissions;
            // For example, a store path under the app's external files dir makes the flag false at
            // init, so only RECORD_AUDIO is checked here.
            if (mIsNeedWriteExternalStoragePermission) {
                permissions = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                };
            }

            if (PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logDebug("[VoiceMessageService - beginRecord] beginRecord");
                mVoiceMessageManager.beginRecord();
            } else {
                VoiceLogger.logInfo("[VoiceMessageService - beginRecord] perfrom request permissions: RECORD_AUDIO & WRITE_EXTERNAL_STORAGE & RECORD_AUDIO");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                // The receiver gets the same array, so it checks exactly the permissions that were
                // requested.
                ResultReceiver receiver = new RecordPermissionReceiver(permissions);
                intent.putExtra("permissions", permissions);
                intent.putExtra("result_receiver", receiver);
                mActivity.startActivity(intent);
            }
        }
        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "beginRecord", new String[]{}, "void");
    }

    /**
     * The only difference from endRecordWithoutUpload is the true passed to endRecord.
     */
    @Override
    public void endRecordAndUpload() {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "endRecordAndUpload", new String[]{}, "void");
        checkInited("endRecordAndUpload");
        if (mInited.get()) {
            logMethod("endRecordAndUpload");
            mVoiceMessageManager.endRecord(true);
        }
        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "endRecordAndUpload", new String[]{}, "void");

    }

    @Override
    public void endRecordWithoutUpload() {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "endRecordWithoutUpload", new String[]{}, "void");

        checkInited("endRecordWithoutUpload");
        if (mInited.get()) {
            logMethod("endRecordWithoutUpload");
            mVoiceMessageManager.endRecord(false);
        }

        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "endRecordWithoutUpload", new String[]{}, "void");
    }

    /**
     * Goes to the manager's cancelRecord, not to endRecord(false) as endRecordWithoutUpload does.
     */
    @Override
    public void cancelRecord() {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "cancelRecord", new String[]{}, "void");

        checkInited("cancelRecord");
        if (mInited.get()) {
            logMethod("cancelRecord");
            mVoiceMessageManager.cancelRecord();
        }

        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "cancelRecord", new String[]{}, "void");
    }

    /**
     * Only the call that flips mInited from true to false tears down state; repeat calls just pass
     * through the monitor.
     */
    @Override
    public void release() {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "release", new String[]{}, "void");

        if (mInited.compareAndSet(true, false)) {
            logMethod("release");

            // The flag is already false at this point, so receivers that test mInited stop using
            // the manager before it is nulled below.
            mActivity = null;
            mVoiceMessageManager.release();
            // With the field null, the upload paths, which read it into a local first, see the
            // release and report -104.
            mVoiceMessageManager = null;
            mVoiceConfig = null;
        }
        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "release", new String[]{}, "void");
    }

    /**
     * Same shape as play(String): an empty id throws, and missing storage permission defers the
     * request to FetchPermissionReceiver. Otherwise the manager fetches the path; nothing is
     * returned here.
     */
    @Override
    public void fetchVoiceLocalPathByVid(String voiceId) {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "fetchVoiceLocalPathByVid", new String[]{"java.lang.String"}, "void");
        if (TextUtils.isEmpty(voiceId)) {
            final String errMessage = "voiceId = null.";
            VoiceLogger.logError(errMessage);
            IllegalArgumentException exception = new IllegalArgumentException(errMessage);
            moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api.IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "fetchVoiceLocalPathByVid", new String[]{"java.lang.String"}, "void");
            throw exception;
        }

        checkInited("fetchVoiceLocalPathByVid");
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (mInited.get()) {
            logMethod("fetchVoiceLocalPathByVid");
            if (mIsNeedWriteExternalStoragePermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLogger.logInfo("[VoiceMessageService-fetchVoiceLocalPathByVid]perform request permissions: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                intent.putExtra("result_receiver", new FetchPermissionReceiver(voiceId));
                mActivity.startActivity(intent);
            } else {
                mVoiceMessageManager.fetchVoiceLocalPath(voiceId);
            }
        }

        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "fetchVoiceLocalPathByVid", new String[]{"java.lang.String"}, "void");
    }

    /**
     * Returns null before the first init and after release; otherwise returns the config with its
     * store path resolved.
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
     * Neither throws nor returns a result, so each caller tests mInited itself after calling it.
     */
    private void checkInited(String method) {
        if (!mInited.get()) {
            VoiceLogger.logError("you must call initWithConfig() before " + method);
        }
    }

    private void logMethod(String name) {
        VoiceLogger.logCall(name);
    }

    /**
     * Storage permission is not needed when the store path contains the app's external files or
     * cache dir path, or when WRITE_EXTERNAL_STORAGE is already held. For example, the default
     * path <external files dir>/voice contains filesDir's path, so the result is false.
     */
    private boolean isNeedWriteExternalStoragePermission(Activity activity) {
        boolean needed = true;
        String voiceStoragePath = mVoiceConfig.getVoiceStorePath();

        File filesDir = activity.getExternalFilesDir(null);
        File cacheDir = activity.getExternalCacheDir();
        // Without both external dirs the path cannot be compared, so the permission is treated as
        // needed.
        if (filesDir == null || cacheDir == null) {
            return needed;
        }

        // contains is a substring test on the path strings, not a check on path segments.
        boolean inFilesDir = voiceStoragePath.contains(filesDir.getPath());
        boolean inCacheDir = voiceStoragePath.contains(cacheDir.getPath());
        if (inFilesDir || inCacheDir) {
            needed = false;
        } else {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // 是否已经拥有WRITE_EXTERNAL_STORAGE权限
            if (PermissionUtil.hasPermissions(activity, permissions)) {
                // A grant seen here is remembered: if the permission is later revoked, the flag
                // stays false until release and a new init.
                needed = false;
            }
        }

        return needed;
    }

    /**
     * Reads the permission result for beginRecord on the main thread. It walks the permissions in
     * request order and reports the first one not granted: -1004 if its result is
     * PERMISSION_DENIED, -1001 for any other value. If all are granted it still reports only
     * -1003.
     */
    class RecordPermissionReceiver extends ResultReceiver {

        private String[] permissions;

        public RecordPermissionReceiver(String[] permissions) {
            // The main-looper Handler makes onReceiveResult run on the main thread.
            super(new Handler(Looper.getMainLooper()));
            this.permissions = permissions;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 10011 is handled, and only while initialized. Anything else is
            // ignored and no listener is called.
            if (resultCode == 10011 && mInited.get()) {
                for (int i = 0; i < permissions.length; i++) {
                    // Bundle.getInt returns 0 for a missing key, and PERMISSION_GRANTED is 0, so a
                    // permission absent from the bundle counts as granted.
                    int grantResult = resultData.getInt(permissions[i]);
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        TagLogger.log("{VoiceMessage}", "VoiceMessage: doesn't grant %s permission", permissions[i]);
                        IRecordVoiceListener recordVoiceListener = mVoiceConfig.getRecordVoiceListener();
                        if (recordVoiceListener != null) {
                            if (grantResult == PackageManager.PERMISSION_DENIED) {
                                recordVoiceListener.onError(VoiceErrors.create(-1004
                                        , String.format("doesn't grant %s permission", permissions[i])));
                            } else {
                                recordVoiceListener.onError(VoiceErrors.create(-1001
                                        , String.format("doesn't grant %s permission", permissions[i])));
                            }
                        }
                        // Returning at the first refusal means the listener gets at most one error
                        // per request.
                        return;
                    }
                }

                IRecordVoiceListener recordVoiceListener = mVoiceConfig.getRecordVoiceListener();
                if (recordVoiceListener != null) {
                    recordVoiceListener.onError(VoiceErrors.create(-1003,
                            "grant all permissions, but abort this record operation"));
                }
            }
        }
    }

    /**
     * Holds either one id or a list, depending on which constructor built it. On a grant, a
     * non-null list wins and the single id is played otherwise.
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
            // A result that arrives after release is dropped.
            if (resultCode == 10011 && mInited.get()) {
                // As in RecordPermissionReceiver, a missing key reads as 0 and so as granted.
                int writeExternalPermission = resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    IPlayVoiceListener playVoiceListener = mVoiceConfig.getPlayVoiceListener();
                    TagLogger.log("{VoiceMessage}", "VoiceMessage: doesn't grant WRITE_EXTERNAL_STORAGE permission.");
                    if (playVoiceListener != null) {
                        if (writeExternalPermission == PackageManager.PERMISSION_DENIED) {
                            playVoiceListener.onError(VoiceErrors.create(-1004
                                    , "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        } else {
                            playVoiceListener.onError(VoiceErrors.create(-1001
                                    , "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        }
                    }

                } else {
                    // Stops current playback first, as the direct path in play does.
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
     * On refusal, the fetch listener gets the id, an empty path, and -1004 or -1001 as for the
     * other receivers; on a grant, the fetch resumes.
     */
    class FetchPermissionReceiver extends ResultReceiver {

        private String voiceId;

        public FetchPermissionReceiver(String voiceId) {
            super(new Handler(Looper.getMainLooper()));
            this.voiceId = voiceId;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A result that arrives after release is dropped.
            if (resultCode == 10011 && mInited.get()) {
                int writeExternalPermission = resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    IFetchVoiceListener fetchVoiceListener = mVoiceConfig.getFetchVoiceListener();
                    TagLogger.log("{VoiceMessage}", "VoiceMessage: doesn't grant WRITE_EXTERNAL_STORAGE permission.");
                    if (fetchVoiceListener != null) {
                        if (writeExternalPermission == PackageManager.PERMISSION_DENIED) {

                            fetchVoiceListener.onAudioFinishFetchVid(voiceId, "", VoiceErrors.create(-1004
                                    , "doesn't grant WRITE_EXTERNAL_STORAGE permission."));

                        } else {
                            fetchVoiceListener.onAudioFinishFetchVid(voiceId, "", VoiceErrors.create(-1001
                                    , "doesn't grant WRITE_EXTERNAL_STORAGE permission."));
                        }
                    }

                } else {
                    mVoiceMessageManager.fetchVoiceLocalPath(voiceId);
                }
            }
        }
    }

    /**
     * Not monitored. Before init or after release the listener receives -104, as for
     * uploadAudioFile.
     */
    public void uploadVoice(String filePath, IUploadVoiceListener listener) {
        // Runs on the caller's thread, unlike uploadAudioFile, and reads the manager into a local
        // before the check, as that method's task does.
        VoiceMessageManager manager = mVoiceMessageManager;
        checkInited("uploadVoice");
        if (mInited.get() && manager != null) {
            // VoiceInfo is built from 0L and the given path; the path is not checked here.
            VoiceInfo voiceInfo = new VoiceInfo(0L, filePath);
            manager.uploadVoice(voiceInfo, listener);
        } else if (listener != null) {
            listener.onError(VoiceErrors.create(-104, "语音消息未进行初始化"));
        }
    }

    /**
     * Hands the upload to the executor that IMainInternalService returns for 3 and then returns at
     * once, so onApiExit marks dispatch, not completion. If that service is missing, it only logs
     * and the listener is never called.
     */
    @Override
    public void uploadAudioFile(String filePath, IUploadVoiceListener listener) {
        moduleApiMonitor.onApiEnter("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "uploadAudioFile", new String[]{"java.lang.String", "com.bytedance.ttgame.module.voice.api.IUploadVoiceListener"}, "void");

        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainInternalService != null) {
            mainInternalService.getExecutor(3)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // If the service was released before the task runs, the listener
                            // receives -104 instead of an upload. The manager is read once, so a
                            // release on another thread cannot null it between check and use.
                            VoiceMessageManager manager = mVoiceMessageManager;
                            checkInited("uploadAudioFile");
                            if (mInited.get() && manager != null) {
                                logMethod("uploadAudioFile");

                                VoiceInfo voiceInfo = new VoiceInfo(0L, filePath);
                                manager.uploadAudioFile(voiceInfo, listener);
                            } else {
                                if (listener != null) {
                                    listener.onError(VoiceErrors.create(-104, "语音消息未进行初始化"));
                                }
                            }
                        }
                    });
        } else {
            Timber.tag("{VoiceMessage}").e("get IMainInternalService null");
        }
        moduleApiMonitor.onApiExit("voice:impl:DEFAULT", "com.bytedance.ttgame.module.voice.api" +
                ".IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService", "uploadAudioFile", new String[]{"java.lang.String", "com.bytedance.ttgame.module.voice.api.IUploadVoiceListener"}, "void");
    }
}
