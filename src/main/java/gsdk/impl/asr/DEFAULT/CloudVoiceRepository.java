/*
 * Uploads a recorded voice file in three chained steps. First it fetches upload credentials from
 * the server, then it sends the file with TTImageUploader, and finally it registers the uploaded
 * object with the server to get the voice id handed back to the caller. uploadVoice only starts
 * the chain on an executor, and each later step starts from inside the previous step's Retrofit or
 * uploader callback, so listener methods are called from those callbacks and not from uploadVoice
 * itself. The local file is located from storagePath and voiceId, and the language and region sent
 * in the last step come from localeProvider. Failures reach the listener through onError, mostly
 * with code -103.
 */
package gsdk.impl.asr.DEFAULT;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.asr.api.VoiceApi;
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 *  语音上传与数据存储仓库
 */
 public class CloudVoiceRepository {
    /**
     * Used for the connectivity check and to resolve the region code sent with the voice info.
     */
    private Context context;
    /**
     * Root passed to VoiceFileUtils, so the uploaded file is
     * <storagePath>/audio/record/<voiceId>.wav.
     */
    private String storagePath;
    private VoiceLocaleProvider localeProvider;

    public CloudVoiceRepository(VoiceLocaleProvider localeProvider, Context context, String voiceStorePath){
        this.context = context;
        this.storagePath = voiceStorePath;
        this.localeProvider = localeProvider;
    }

    /**
     * Returns at once, and the chain runs on executor 0 of the main internal service. If that
     * service is not registered, nothing runs and the listener is never called.
     */
    public void uploadVoice(String voiceId, IUploadVoiceListener listener) {
        IMainInternalService mainInternalService =
                ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (null != mainInternalService) {
            mainInternalService.getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    fetchUploadParamsAndUpload(voiceId, listener);
                }
            });
        }
    }

    private void fetchUploadParamsAndUpload(String voiceId, IUploadVoiceListener listener) {
        // Checked before any request is built. When the device is offline, the listener gets -103
        // and no request is made.
        if (!isNetworkConnected(context)) {
            VoiceLogger.logStopRecord("[CloudVoiceRepository] upload filed ---> current network is off");

            listener.onError(VoiceErrors.createError(-103, "current network is off."));
            return;
        }

        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // A new Retrofit instance based on GSDK_SERVER_URL is created for this call.
        // submitVoiceInfo creates its own instance the same way.
        VoiceApi service = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceApi.class);
        service.fetchVoiceUploadParams().enqueue(new Callback<UploadParamsResponse>() {
            @Override
            public void onResponse(Call<UploadParamsResponse> call, final SsResponse<UploadParamsResponse> response) {
                // There are three outcomes. HTTP success with a successful body goes on to the
                // upload. HTTP success with a failed body reports the server's message. HTTP
                // failure reports the raw reason. All three error paths use -103.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        UploadParamsResponse.UploadParams params = response.body().data;
                        VoiceLogger.logStopRecord("[CloudVoiceRepository] fetch voice upload params service response success = " + params);

                        // These three response fields configure the uploader's user key,
                        // authorization and upload domain.
                        String cloudUserKey = params.userKey;
                        String authorization = params.authorization;
                        String uploadHttpsDomain = params.uploadDomain;

                        startTtUpload(cloudUserKey, authorization, uploadHttpsDomain, voiceId, listener);
                    } else {
                        VoiceLogger.logStopRecord("[CloudVoiceRepository] fetch voice upload params service response error, msg:"
                                + response.body().message);

                        listener.onError(VoiceErrors.createError(-103, response.body().message));
                    }
                } else {
                    String m = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();

                    VoiceLogger.logStopRecord(m);
                    listener.onError(VoiceErrors.createError(-103, m));
                }
            }

            @Override
            public void onFailure(Call<UploadParamsResponse> call, Throwable throwable) {
                // Reached when no HTTP response arrives at all. The throwable's localized message
                // becomes the error text.
                String failedMsg = "[CloudVoiceRepository] fetch voice upload params onFailed, errorMsg:" + throwable.getLocalizedMessage();

                VoiceLogger.logStopRecord(failedMsg);
                listener.onError(VoiceErrors.createError(-103, failedMsg));
            }
        });
    }

    private void startTtUpload(String cloudUserKey, final String authorization, String uploadHttpsDomain, String voiceId, final IUploadVoiceListener listener) {
        // Construction is guarded. If it throws, the listener gets -103 and the null check below
        // skips the rest, so no upload starts.
        TTImageUploader audioUploader = null;
        try {
            audioUploader = new TTImageUploader();
        } catch (Exception exp) {
            VoiceLogger.logStopRecord("[CloudVoiceRepository] get ttuploader instance failed = " + exp.toString());

            listener.onError(VoiceErrors.createError(-103, exp.toString()));
        }

        if(audioUploader != null) {
            File voiceFile = VoiceFileUtils.recordFile(storagePath, voiceId);
            String[] strings = new String[]{voiceFile.getAbsolutePath()};
            audioUploader.setFilePath(1, strings);
            audioUploader.setUserKey(cloudUserKey);
            audioUploader.setAuthorization(authorization);
            audioUploader.setImageUploadDomain(uploadHttpsDomain);

            // Events are handled as follows. Event 3 passes the uploaded object key to
            // submitVoiceInfo, and the result of that call reaches the caller's listener. Event 4
            // reports -103 with the uploader's error code in the message. Events 0 and 2 only log,
            // so they never call the listener.
            audioUploader.setListener(new TTImageUploaderListener() {
                @Override
                public void onNotify(int event, long tag, TTImageInfo info) {
                    switch(event) {
                        case 3:      //单个文件上传完成事件
                            VoiceLogger.logStopRecord("[CloudVoiceRepository] upload single voice complete. info :" + info);
                            // The wrapper passes both outcomes through unchanged. The id sent to
                            // the server is the uploaded object's mImageToskey, not the local
                            // voiceId.
                            submitVoiceInfo(info.mImageToskey, new IUploadVoiceListener() {
                                @Override
                                public void onError(GSDKError error) {
                                    listener.onError(error);
                                }

                                @Override
                                public void onUploadSuccess(String musicId) {
                                    listener.onUploadSuccess(musicId);
                                }
                            });
                            break;
                        case 0:        //全部文件上传完成事件
                            VoiceLogger.logStopRecord("[CloudVoiceRepository] upload voice complete.");
                            VoiceLogger.logStopRecord("upload voice complete, events: %s" + UploadEventManager.instance.popAllImageEvents());
                            break;
                        case 2:             //文件上传错误事件
                            VoiceLogger.logStopRecord("[CloudVoiceRepository] upload voice fail. info = " + info);
                            break;
                        case 4:        //单个文件上传错误事件
                            // Locale.CHINA fixes how %d is formatted, whatever the device locale
                            // is.
                            String errorMsg = String.format(Locale.CHINA,"[CloudVoiceRepository]  upload single voice fail. errorCode: %d & info: %s", info.mErrcode, info);
                            VoiceLogger.logStopRecord(errorMsg);

                            listener.onError(VoiceErrors.createError(-103, errorMsg));
                            break;
                        default:
                            break;

                    }
                }
            });

            audioUploader.setObjectType("audio");
            // The data reader is opened on the same absolute path that setFilePath received, so
            // both refer to the one recorded file.
            VoiceDataReader audioMediaDataReader = new VoiceDataReader(voiceFile.getAbsolutePath());
            audioUploader.setMediaDataReader(audioMediaDataReader, 1);

            IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            // setOpenBoe is turned on only when the SDK config's mIsBoe flag is set. Otherwise the
            // uploader keeps its default.
            if (mainInternalService.getSdkConfig().mIsBoe) {
                audioUploader.setOpenBoe(true);
            }

            VoiceLogger.logStopRecord("[CloudVoiceRepository] begin to upload voice by ttuploader");
            // start comes last, so the paths, credentials, listener and data reader are all in
            // place before the upload begins.
            audioUploader.start();
        }
    }

    /**
     * Sends the uploaded object key as voice_id, together with language_code and region_code from
     * localeProvider. On success the listener receives the voiceId from the response body, which
     * may differ from the key that was sent.
     */
    private void submitVoiceInfo(String voiceId, final IUploadVoiceListener listener) {
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        VoiceApi service = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceApi.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("voice_id", voiceId);
        map.put("language_code", localeProvider.getLanguageCode());
        map.put("region_code", localeProvider.getRegionCode(context)) ;

        service.uploadVoiceInfo(map).enqueue(new Callback<UploadInfoResponse>() {
            @Override
            public void onResponse(Call<UploadInfoResponse> call, final SsResponse<UploadInfoResponse> response) {
                if (response.isSuccessful()) {
                    // A null body counts as a failure with errCode -1 and an empty message. A
                    // non-null failed body passes on the server's own code and message instead of
                    // -103.
                    if (response.body() != null && response.body().isSuccess()) {
                        String voiceId = response.body().data.voiceId;

                        VoiceLogger.logStopRecord("[CloudVoiceRepository] upload voice info success.");
                        listener.onUploadSuccess(voiceId);
                    } else {
                        int errCode = response.body() == null ? -1 : response.body().code;
                        String msg = response.body() == null ? "" : response.body().message;
                        VoiceLogger.logStopRecord("[CloudVoiceRepository] upload voice infos service response error, msg = " + msg);

                        listener.onError(VoiceErrors.createError(errCode, msg));
                    }
                } else {
                    String m = "[CloudVoiceRepository] upload voice infos service has error:" + response.raw().getReason();
                    VoiceLogger.logStopRecord(m);

                    listener.onError(VoiceErrors.createError(-103, m));
                }
            }

            @Override
            public void onFailure(Call<UploadInfoResponse> call, Throwable throwable) {
                String failedMsg = "[CloudVoiceRepository] upload voice infos onFailed, errorMsg:" + throwable.toString();

                VoiceLogger.logStopRecord(failedMsg);
                listener.onError(VoiceErrors.createError(-103, failedMsg));
            }
        });
    }

    /**
     * A null active network, a network that is not connected, and any exception, such as a null
     * ConnectivityManager, are all treated as offline.
     */
    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
