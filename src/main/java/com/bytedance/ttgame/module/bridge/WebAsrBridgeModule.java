/*
 * Lets a web page drive speech recognition and voice playback through JS bridge methods (ASRInit,
 * ASRStart, ASRStop, ASRUnInit, StartPlayAudio, StopPlayAudio). Each bridge method forwards its
 * request through IWebViewService.handleWebAsyncAction with command type 1 and a name, and the
 * constructor registers AsyncCommand objects with those names whose execute methods call
 * ISpeechRecognitionService. Recognition and playback events come back through two listener
 * classes that fill a map with asr_event and js_event keys and pass it to the callback given at
 * init. The ASRInit callback answers the bridge call on init results and fires every other event
 * into the page on the UI thread. The service, its config and the result callback are static and
 * shared by every instance, so ASRInit is expected to run before the other calls.
 */
package com.bytedance.ttgame.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.AsyncCommand;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import gsdk.library.wrapper_jsbridge.JsEventHelper;
import gsdk.library.wrapper_jsbridge.BridgeResult;
import gsdk.library.wrapper_jsbridge.JsBridgeContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class WebAsrBridgeModule {
    private static final String TAG = "WebAsrBridgeModule";
    /**
     * Set by SpeechInit, or fetched lazily by any command that finds it unset; static, so it is
     * shared across instances.
     */
    private static ISpeechRecognitionService mService;
    /**
     * Passed to every handleWebAsyncAction call; the constructor installs a logging-only version
     * and each ASRInit replaces it with one bound to its own bridge context, so later
     * start/stop/play results go to the page of the most recent ASRInit.
     */
    private static IWebAidlResultCallback mWebAidlResultCallback;
    /**
     * Config built by the last SpeechInit; commands that must fetch the service again initialize
     * it with this value.
     */
    private static ASRInitConfig mConfig;
    /**
     * Created when the class loads; static so the static nested listener classes can log through
     * it too.
     */
    private static IModuleLogger logutil = ModuleManager.INSTANCE
            .getService(ISdkMonitorLogService.class)
            .newModuleLogger("gsdk_webview_serivce");

    /**
     * Key under which the listeners write the event kind; the ASRInit callback switches on its
     * value.
     */
    private static final String ASR_EVENT = "asr_event";
    /**
     * Key holding the page event name that non-init events are fired under.
     */
    private static final String JS_EVENT = "js_event";

    /**
     * Only this value and PLAY_MODE_SPEAKERPHONE are accepted as playModel; init turns any other
     * number into this one.
     */
    private static final int PLAY_MODE_DEFAULT = 0;

    private static final int PLAY_MODE_SPEAKERPHONE = 1;


    /**
     * Registers six commands under type 1; the string each name() returns must equal the name
     * passed to handleWebAsyncAction, or that call has no handler. Each construction also resets
     * the shared result callback to the logging one.
     */
    public WebAsrBridgeModule() {
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            webViewService.registerCommand(1, SpeechInit);
            webViewService.registerCommand(1, speechStart);
            webViewService.registerCommand(1, speechStop);
            webViewService.registerCommand(1, speechUnInit);
            webViewService.registerCommand(1, playVoice);
            webViewService.registerCommand(1, stopVoice);
        }

        // Placeholder callback that only logs; it stays in use until the first ASRInit replaces
        // it.
        mWebAidlResultCallback = new IWebAidlResultCallback() {
            @Override
            public void onResult(String name, Object result) {
                Timber.tag(TAG).d(name,result.toString());
            }

            @Override
            public void onError(String name, GSDKError error) {
                Timber.tag(TAG).d(name, error.toString());
            }
        };
    }


    @BridgeMethod("ASRInit")
    public void init(@BridgeContext JsBridgeContext bridgeContext,
                     @BridgeParam(value = "__all_params__") JSONObject params) {
        logutil.i("SpeechInit", "params: " + params);
        // Example: playModel 1 is kept, 5 becomes 0, and a missing key makes getInt throw, which
        // is caught so the value stays 0.
        int playModel = PLAY_MODE_DEFAULT;
        try {
            playModel = params.getInt("playModel");
            if(playModel != PLAY_MODE_DEFAULT && playModel != PLAY_MODE_SPEAKERPHONE ){
                playModel = PLAY_MODE_DEFAULT;
            }
        } catch (Exception e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
        // Carries the checked mode across handleWebAsyncAction to the SpeechInit command's
        // execute.
        Map<String, Object> map = new HashMap();
        map.put("playModel", playModel);
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            // Captures this call's bridgeContext; because it is stored in the static field, later
            // start, stop and play calls route their events back to this page.
            mWebAidlResultCallback = new IWebAidlResultCallback() {
                @Override
                public void onResult(String name, Object data) {
                    Timber.tag(TAG).d(name + data.toString());
                    // The listeners pass their result map here; JSONObject copies its entries, so
                    // later changes to the listener's map do not affect this event.
                    Map<String, Object> map = (Map<String, Object>) data;
                    JSONObject result = new JSONObject(map);
                    try {
                        // init results answer the bridge call, every other event is forwarded to the page
                        String event = result.getString(ASR_EVENT);
                        switch (event) {
                            case "initSuccess":
                                bridgeContext.callback(BridgeResult.Companion.createSuccessResult(result, null));
                                break;
                            case "initFailed":
                                bridgeContext.callback(BridgeResult.Companion.createErrorResult(null, result));
                                break;
                            default:
                                // getString throws if js_event is absent; the catch below only
                                // logs, so such an event is dropped rather than sent.
                                String jsEvent = result.getString(JS_EVENT);
                                sendJSEvent(bridgeContext, jsEvent, result);
                                break;
                        }
                    } catch (Exception e) {
                        Timber.tag(TAG).d(name + e.toString());
                    }
                }

                @Override
                public void onError(String name, GSDKError error) {
                    Log.d(TAG, name + error.toString());
                }
            };
            // Type 1 with name "SpeechInit" selects the registered SpeechInit command; the bridge
            // call is answered later, from the callback, once the listener reports initSuccess or
            // initFailed.
            webViewService.handleWebAsyncAction(bridgeContext.getActivity(), 1, "SpeechInit", map, mWebAidlResultCallback);
        } else {
            // Only ASRInit answers the page when the service is missing; the other bridge methods
            // just log.
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("webviewService not exists", null));
        }
    }

    /**
     * Fetches the service, builds a config from the unwrapped activity, the play mode and two
     * listeners sharing one callback, and initializes; both mService and mConfig are left set for
     * the later commands.
     */
    public void SpeechInit(Context context, int playModel, IWebAidlResultCallback callback) {
        mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
        mConfig = new ASRInitConfig(scanForActivity(context), playModel,
                new SpeechRecognitionListener(callback),
                new PlayVoiceListener(callback));
        mService.init(mConfig);
    }

    /**
     * Speakerphone is chosen only when the map holds the Integer 1; a missing value or other type
     * throws inside the try, is logged, and leaves the default mode.
     */
    private Command SpeechInit = new AsyncCommand() {
        @Override
        public String name() {
            return "SpeechInit";
        }

        @Override
        public void execute(Context cont, Map map, IWebAidlResultCallback callback) {
            int playModel = PLAY_MODE_DEFAULT;
            try {
                if (((Integer) map.get("playModel")).intValue() == PLAY_MODE_SPEAKERPHONE) {
                    playModel = PLAY_MODE_SPEAKERPHONE;
                }
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // The passed context is ignored; the main activity comes from the lifecycle service's
            // weak reference, and if that reference is cleared scanForActivity receives null and
            // returns null.
            Activity activity = ModuleManager.INSTANCE.getService(ILifecycleService.class)
                    .getMainActivity().get();
            WebAsrBridgeModule.this.SpeechInit(scanForActivity(activity), playModel, callback);
        }
    };

    /**
     * Unwraps nested ContextWrapper layers through getBaseContext until an Activity appears.
     * Example: a ContextThemeWrapper around an Activity returns that Activity; null, or a context
     * that is neither an Activity nor a wrapper, yields null.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else {
            return cont instanceof ContextWrapper ? scanForActivity(
                    ((ContextWrapper) cont).getBaseContext()) : null;
        }
    }

    /**
     * Sends no reply to the page; any result reaches whichever callback the last ASRInit
     * installed.
     */
    @BridgeMethod("ASRStart")
    public void start() {
        logutil.i("speechStart", "time:" + System.currentTimeMillis());
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            webViewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "speechStart", null, mWebAidlResultCallback);
        } else {
            logutil.i("speechStart", "webviewService is null");
        }
    }

    /**
     * If mService is still unset, fetches it and initializes it with the stored mConfig before
     * startRecord; every exception is logged, not rethrown.
     */
    private Command speechStart = new AsyncCommand() {
        @Override
        public String name() {
            return "speechStart";
        }

        @Override
        public void execute(Context cont, Map map, IWebAidlResultCallback callback) {
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.startRecord();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };

    /**
     * Same routing as start, but selects the speechStop command.
     */
    @BridgeMethod("ASRStop")
    public void stop() {
        logutil.i("speechStop", "time:" + System.currentTimeMillis());
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            webViewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "speechStop", null, mWebAidlResultCallback);
        } else {
            logutil.i("speechStop", "webviewService is null");
        }
    }

    /**
     * Same lazy service setup as speechStart, then stopRecord.
     */
    private Command speechStop = new AsyncCommand() {
        @Override
        public String name() {
            return "speechStop";
        }

        @Override
        public void execute(Context cont, Map map, IWebAidlResultCallback callback) {
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.stopRecord();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };

    /**
     * Same routing as start, but selects the speechUnInit command.
     */
    @BridgeMethod("ASRUnInit")
    public void unInit() {
        logutil.i("speechUnInit", "time:" + System.currentTimeMillis());
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            webViewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "speechUnInit", null, mWebAidlResultCallback);
        } else {
            logutil.i("speechUnInit", "webviewService is null");
        }
    }

    /**
     * Same lazy service setup as speechStart, then unInit; mService and mConfig keep their values
     * afterwards.
     */
    private Command speechUnInit = new AsyncCommand() {
        @Override
        public String name() {
            return "speechUnInit";
        }

        @Override
        public void execute(Context cont, Map map, IWebAidlResultCallback callback) {
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.unInit();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };


    /**
     * The id list travels as a string; if the page sends a JSON array, optString returns its JSON
     * text, which the playVoice command parses back.
     */
    @BridgeMethod("StartPlayAudio")
    public void playVoice(@BridgeParam(value = "__all_params__") JSONObject params) {
        logutil.i("playVoice", "params:" + params);
        try {
            Map<String, Object> map = new HashMap<>();
            String voiceIdList = params.optString("voiceIdList");
            map.put("voiceIdList", voiceIdList);
            IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
            if (webViewService != null) {
                webViewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "playVoice", map, mWebAidlResultCallback);
            } else {
                logutil.i("playVoice", "webviewService is null");
            }
        } catch (Exception e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
    }

    /**
     * Parses voiceIdList into a JSONArray and collects each element as a string. Example:
     * ["a","b"] plays ids a then b as given to playVoice; an empty array plays nothing and skips
     * service setup, and a parse error is only logged.
     */
    private Command playVoice = new AsyncCommand() {
        @Override
        public String name() {
            return "playVoice";
        }

        @Override
        public void execute(Context cont, Map map, IWebAidlResultCallback callback) {
            try {
                JSONArray array = new JSONArray((String) map.get("voiceIdList"));
                if (array.length() > 0) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ids.add(array.getString(i));
                    }
                    if (mService == null) {
                        mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                        mService.init(mConfig);
                    }
                    mService.playVoice(ids);
                }
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
        }
    };

    /**
     * Same routing as start, but selects the stopVoice command.
     */
    @BridgeMethod("StopPlayAudio")
    public void stopVoice() {
        logutil.i("stopVoice", "time:" + System.currentTimeMillis());
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            webViewService.handleWebAsyncAction(ModuleManager.INSTANCE.getAppContext(), 1, "stopVoice", null, mWebAidlResultCallback);
        } else {
            logutil.i("stopVoice", "webviewService is null");
        }
    }

    /**
     * Same lazy service setup as speechStart, then stopVoice.
     */
    private Command stopVoice = new AsyncCommand() {
        @Override
        public String name() {
            return "stopVoice";
        }

        @Override
        public void execute(Context cont, Map map, IWebAidlResultCallback callback) {
            try {
                if (mService == null) {
                    mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
                    mService.init(mConfig);
                }
                mService.stopVoice();
            } catch (Exception e) {
                logutil.d(name(), e.toString());
            }
        }
    };


    /**
     * Sends only while the web view behind the service's weak reference still exists and the
     * bridge context has an activity; otherwise the event is silently dropped.
     */
    private static void sendJSEvent(@BridgeContext JsBridgeContext bridgeContext, final String jsEvent,
                                    final JSONObject object) {
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        final WeakReference<WebView> webViewRef = webViewService.getWeakRefWebView();
        if (webViewRef.get() != null && bridgeContext.getActivity() != null) {
            // WebView calls must be made on the Android main thread, so sending is posted there;
            // the reference is read again when the task runs.
            bridgeContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsEventHelper.Companion.sendEvent(jsEvent, object, webViewRef.get());
                }
            });
        }
    }


    /**
     * Keeps one map for all events, so keys from earlier callbacks stay in later ones: Error and
     * Voice_Id persist after they are first set, and ASR_Result persists until engineStop removes
     * it.
     */
    static class SpeechRecognitionListener implements ISpeechRecognitionListener {
        private IWebAidlResultCallback callback;
        private Map<String, Object> resultMap;

        public SpeechRecognitionListener(IWebAidlResultCallback callback) {
            this.callback = callback;
            resultMap = new HashMap<>();
        }

        @Override
        public void initSuccess(String msg) {
            logutil.i("SpeechInitSuccess", msg);
            try {
                resultMap.put("ASR_status", msg);
                resultMap.put(ASR_EVENT, "initSuccess");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // The same map object is handed over on each call; the ASRInit callback copies it into
            // a JSONObject straight away.
            callback.onResult("SpeechInitSuccess", resultMap);
        }

        @Override
        public void initFiled(GSDKError error) {
            int code = error.getCode();
            String msg = error.getMessage();
            logutil.e("SpeechInitFailed", "code: " + code + " msg:" + msg);
            try {
                resultMap.put(ASR_EVENT, "initFailed");
                // Example: code 1001 with message "x" gives "errorCode = 1001 & errorMsg = x".
                resultMap.put("ASR_status", String.format("errorCode = %s & errorMsg = %s", code, msg));
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // onResult lets the ASRInit callback answer the bridge call with an error; the onError
            // that follows is only logged by the callbacks here.
            callback.onResult("SpeechInitFailed", resultMap);
            callback.onError("SpeechInitFailed", error);

        }

        @Override
        public void engineStart(String msg) {
            logutil.d("SpeechEngineStart", msg);
            try {
                resultMap.put(ASR_EVENT, "engineStart");
                // The page is told through view.onASRStart; the js_event value set here carries
                // over into later init events as well.
                resultMap.put(JS_EVENT, "view.onASRStart");
                resultMap.put("ASR_status", "Engine_Start");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechEngineStart", resultMap);
        }

        @Override
        public void engineStop(String msg) {
            logutil.d("SpeechEngineStop", msg);
            try {
                resultMap.put(ASR_EVENT, "engineStop");
                resultMap.put("ASR_status", "Engine_Stop");
                // Drops the last recognized text so the stop event sent to the page carries no
                // stale result.
                if (resultMap.containsKey("ASR_Result")) {
                    resultMap.remove("ASR_Result");
                }
                resultMap.put(JS_EVENT, "view.onASRStop");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechEngineStop", resultMap);

        }

        @Override
        public void engineError(GSDKError error) {
            String msg = error.getMessage();
            logutil.d("SpeechEngineError", msg);
            try {
                resultMap.put(ASR_EVENT, "engineError");
                resultMap.put("ASR_status", "Engine_Error");
                resultMap.put("Error", msg);
                resultMap.put(JS_EVENT, "view.onASRError");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechEngineError", resultMap);
            callback.onError("SpeechEngineError", error);
        }

        @Override
        public void partialResult(String msg, String origin) {
            logutil.d("SpeechPartialResult", "result: " + msg + " origin:" + origin);
            try {
                resultMap.put(ASR_EVENT, "partialResult");
                resultMap.put("ASR_status", "PartialResult");
                // The page receives origin, not msg, as the partial text.
                resultMap.put("ASR_Result", origin);
                resultMap.put(JS_EVENT, "view.onASRPartialResult");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechPartialResult", resultMap);
        }

        @Override
        public void finalResultSuccess(ASRResult result) {
            logutil.d("SpeechPartialResult", "result: " + result);
            try {
                resultMap.put(ASR_EVENT, "finalResultSuccess");
                resultMap.put("ASR_status", "FinalResultSuccess");
                resultMap.put("ASR_Result", result.getOriginalData());
                resultMap.put("Voice_Id", result.getVoiceId());
                resultMap.put(JS_EVENT, "view.onASRFinalResult");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // Routing goes by asr_event, so reusing the name "SpeechPartialResult" only affects
            // the log message.
            callback.onResult("SpeechPartialResult", resultMap);
        }

        @Override
        public void finalResultFailed(ASRResult result, GSDKError error) {
            int code = error.getCode();
            String msg = error.getExtraErrorMessage();
            logutil.d("SpeechPartialResult", "result: " + result + " code:" + code + " msg:" + msg);
            try {
                resultMap.put(ASR_EVENT, "finalResultFailed");
                resultMap.put("ASR_status", "FinalResultFailed");
                // String.valueOf turns a null result into the text "null" instead of throwing.
                resultMap.put("ASR_Result", String.valueOf(result));
                resultMap.put("Error", String.format("errorCode = %s & errorMsg = %s", code, msg));
                resultMap.put(JS_EVENT, "view.onASRFinalResult");
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("SpeechPartialResult", resultMap);
            callback.onError("SpeechPartialResult", error);
        }
    }

    /**
     * Mirrors the recognition listener for playback with its own map, so Voice_Id and Error stay
     * in it once set; all three events reach the page through the default branch of the ASRInit
     * callback.
     */
    static class PlayVoiceListener implements IPlayVoiceListener {
        private IWebAidlResultCallback callback;
        private Map<String, Object> resultMap;

        public PlayVoiceListener(IWebAidlResultCallback callback) {
            this.callback = callback;
            resultMap = new HashMap<>();
        }

        @Override
        public void onStart(String voiceId) {
            logutil.d("PlayVoiceStart", "voiceId: " + voiceId);
            try {
                resultMap.put(ASR_EVENT, "PlayVoiceStart");
                resultMap.put(JS_EVENT, "view.onStartPlayAudio");
                resultMap.put("Voice_Id", voiceId);
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("PlayVoiceStart", resultMap);
        }

        @Override
        public void onComplete(String voiceId) {
            logutil.d("PlayVoiceComplete", "voiceId: " + voiceId);
            try {
                resultMap.put(ASR_EVENT, "PlayVoiceComplete");
                resultMap.put(JS_EVENT, "view.onCompletePlayAudio");
                resultMap.put("Voice_Id", voiceId);
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("PlayVoiceComplete", resultMap);
        }

        @Override
        public void onError(GSDKError error) {
            int code = error.getCode();
            String msg = error.getMessage();
            logutil.w("PlayVoiceError", "errorCode: " + code + " msg:" + msg);
            try {
                resultMap.put(ASR_EVENT, "PlayVoiceError");
                resultMap.put(JS_EVENT, "view.onErrorPlayAudio");
                // Same error text format as the recognition errors.
                resultMap.put("Error", String.format("errorCode = %s & errorMsg = %s", code, msg));
            } catch (Exception e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            callback.onResult("PlayVoiceError", resultMap);
            // The page already gets the error through onResult; onError is only logged by the
            // callbacks here.
            callback.onError("PlayVoiceError", error);
        }
    }
}
