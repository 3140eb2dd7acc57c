/*
 * Drives speech recognition through the web view's JavaScript bridge. setUp starts the local
 * SdkServer, fixes the recogniser's output, grants the microphone permission and opens
 * WebViewActivity on a page whose script inits ASR. It then takes the registered "NativeBridge"
 * object. Tests call it with a method name, JSON params and a callback id, and read what comes
 * back by polling the web view's last evaluated script while stepping the main looper. Replies
 * arrive as onCallback with the id and a code; events arrive as onEvent with a name and a JSON
 * payload.
 */
package com.bytedance.ttgame.module.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.speech.speechengine.SpeechEngineImpl;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.webview.WebViewActivity;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import gsdk.impl.asr.DEFAULT.AsrError;
import gsdk.library.wrapper_jsbridge.JsBridgeRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** Plays the page in the SDK's web view: calls NativeBridge as its script would and reads the scripts sent back. */
@RunWith(RobolectricTestRunner.class)
public class WebAsrBridgeModuleTest {
    /**
     * Every distinct script seen so far, kept for failure messages and for checking events that
     * went by before the one being awaited.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Compared by reference in waitFor, so each newly evaluated script object counts as new even
     * if its text matches the previous one.
     */
    private String lastScript;
    private WebView webView;
    private JsBridgeRegistry.Page page;

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        // The recogniser ignores the audio and cluster and always returns "hello sirius", which
        // the final result must contain.
        SpeechEngineImpl.setRecognizer((wav, cluster) -> "hello sirius");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "data:text/html,<script>NativeBridge.call('ASRInit','{}','1')</script>");
        // setup() drives the activity to resumed. Its web view is then taken from the service's
        // weak reference, which must still be held at this point.
        Robolectric.buildActivity(WebViewActivity.class, open).setup();
        webView = ModuleManager.INSTANCE.getService(IWebViewService.class).getWeakRefWebView().get();
        page = (JsBridgeRegistry.Page) shadowOf(webView).getJavascriptInterface("NativeBridge");
    }

    /** Runs the main looper task by task until a script containing text was evaluated; returns it. */
    private String waitFor(String text) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3000; i++) {
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            // Only a script object different from the last one recorded is added, so repeated
            // reads of the same evaluation are not counted twice.
            if (script != lastScript) {
                scripts.add(lastScript = script);
                if (script.contains(text)) {
                    return script;
                }
            }
            // When the looper has nothing queued, the loop sleeps 10 ms so work on other threads
            // can post to it. After 3000 rounds it fails and lists every script seen.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        throw new AssertionError(text + " not in " + scripts);
    }

    private JSONObject event(String name) throws Exception {
        // Takes the text after the first comma up to the final ")". For example,
        // onEvent("view.onASRStart",{"ASR_status":"Engine_Start"}) yields
        // {"ASR_status":"Engine_Start"}. This relies on no comma appearing before the payload.
        String script = waitFor("onEvent(\"" + name + "\"");
        return new JSONObject(script.substring(script.indexOf(',') + 1, script.length() - 1));
    }

    @Test
    public void pageRecognisesSpeechAndPlaysItBack() throws Exception {
        // A second ASRInit, with playModel 1, after the page's own init; callback id 7 comes back
        // with code 0 and the init status in data.
        page.call("ASRInit", "{\"playModel\":1}", "7");
        assertEquals("window.__gsdkBridge && __gsdkBridge.onCallback(\"7\",{\"code\":0,\"data\":"
                + "{\"ASR_status\":\"Init Engine Success\",\"asr_event\":\"initSuccess\"}})", waitFor("onCallback"));

        // null params are passed for methods that need none.
        page.call("ASRStart", null, "8");
        assertEquals("Engine_Start", event("view.onASRStart").getString("ASR_status"));
        page.call("ASRStop", null, "9");
        JSONObject result = event("view.onASRFinalResult");
        // waitFor returns at the final result, so the partial-result and stop events must already
        // be among the recorded scripts.
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.contains("view.onASRPartialResult")));
        assertEquals("finalResultSuccess", result.getString("asr_event"));
        assertTrue(result.getString("ASR_Result").contains("hello sirius"));
        String voiceId = result.getString("Voice_Id");
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.contains("view.onASRStop")));

        // The first call passes voiceIdList as a JSON array. The second passes it as a string and
        // gets onErrorPlayAudio with code -1002 for an id not recorded.
        page.call("StartPlayAudio", "{\"voiceIdList\":[\"" + voiceId + "\"]}", "10");
        assertEquals(voiceId, event("view.onStartPlayAudio").getString("Voice_Id"));
        assertEquals(voiceId, event("view.onCompletePlayAudio").getString("Voice_Id"));
        page.call("StartPlayAudio", "{\"voiceIdList\":\"[\\\"v-unknown\\\"]\"}", "11");
        assertTrue(event("view.onErrorPlayAudio").getString("Error").startsWith("errorCode = -1002"));
        page.call("StopPlayAudio", null, "12");

        // Uninit twice: the second call finds no engine and sends onASRError with "Uninitialized
        // Engine".
        page.call("ASRUnInit", null, "13");
        page.call("ASRUnInit", null, "14");
        assertEquals("Uninitialized Engine", event("view.onASRError").getString("Error"));
    }

    @Test
    public void callsThatCannotBeMadeAreRefused() throws Exception {
        // An unsupported method name comes back as code 1 with a NoSuchMethodException message;
        // params that are not JSON come back as code 1 with a JSONException.
        page.call("ASRPause", null, "1");
        waitFor("onCallback(\"1\",{\"code\":1,\"msg\":\"java.lang.NoSuchMethodException: ASRPause\"})");
        page.call("StartPlayAudio", "not json", "2");
        assertTrue(waitFor("onCallback(\"2\",{\"code\":1").contains("JSONException"));
    }

    /** A final result that could not be read comes as null: the page still gets its event and error. */
    @Test
    public void failedFinalResultWithoutTextStillReachesThePage() {
        List<Map<String, Object>> sent = new ArrayList<>();
        // The listener is built directly, with no engine. The callback copies each result map so
        // the assertions read what was sent at that moment.
        new WebAsrBridgeModule.SpeechRecognitionListener(new IWebAidlResultCallback() {
            public void onResult(String name, Object result) { sent.add(new HashMap<>((Map<String, Object>) result)); }
            public void onError(String name, GSDKError error) { }
        }).finalResultFailed(null, AsrError.INSTANCE.create(-10004, "bad json"));
        assertEquals("view.onASRFinalResult", sent.get(0).get("js_event"));
        assertEquals("errorCode = -10004 & errorMsg = bad json", sent.get(0).get("Error"));
    }
}
