/*
 * Runs the speech recognition service against a local SdkServer and a scripted SpeechEngineImpl
 * recognizer. Every listener call is logged into the static events list as "name:argument". setUp
 * installs a recognizer that returns "hello sirius" only for a WAV longer than 44 bytes sent with
 * cluster "input_sirius_en", then waits for init success. waitFor polls events while running the
 * main looper, because callbacks arrive from other threads and through posted messages. The tests
 * cover record, upload and playback, refused permission through ProxyPermissionActivity, a
 * microphone that cannot be opened, a failed upload, cancel, unInit and a missing record
 * directory.
 */
package com.bytedance.ttgame.module.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;

import com.bytedance.speech.speechengine.SpeechEngineImpl;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import gsdk.impl.asr.DEFAULT.SpeechMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionServiceTest {
    /** Every listener call, as "name:argument". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static class Listener implements ISpeechRecognitionListener, IPlayVoiceListener {
        ASRResult result;

        private void add(String name, Object arg) {
            // An error is logged as its code, for example "engineError:-10003". Other values use
            // their text, so an empty argument gives "name:".
            events.add(name + ":" + (arg instanceof GSDKError ? ((GSDKError) arg).getCode() : arg));
        }

        public void initSuccess(String msg) { add("initSuccess", msg); }
        public void initFiled(GSDKError error) { add("initFiled", error); }
        /**
         * The engine messages are dropped so assertions can match "engineStart:" and "engineStop:"
         * exactly.
         */
        public void engineStart(String msg) { add("engineStart", ""); }
        public void engineStop(String msg) { add("engineStop", ""); }
        public void engineError(GSDKError error) { add("engineError", error); }
        public void partialResult(String text, String origin) { add("partialResult", text); }
        public void finalResultSuccess(ASRResult r) { result = r; add("finalResultSuccess", r.getText()); }
        public void finalResultFailed(ASRResult r, GSDKError error) { result = r; add("finalResultFailed", error); }
        public void startRecordSuccess() { add("startRecordSuccess", ""); }
        public void startRecordFailed(GSDKError error) { add("startRecordFailed", error); }
        /**
         * The level is dropped; "volumeLevel:" only signals that audio is being captured.
         */
        public void volumeLevel(double volume) { add("volumeLevel", ""); }
        public void onStart(String voiceId) { add("onStart", voiceId); }
        public void onComplete(String voiceId) { add("onComplete", voiceId); }
        public void onError(GSDKError error) { add("onError", error); }
    }

    /** An activity whose external files dir is a plain file, so the engine gets no record directory. */
    public static class NoStorageActivity extends Activity {
        @Override
        public File getExternalFilesDir(String type) {
            // The path is returned without creating it;
            // cancelledFailedOrReleasedEngineRecordsNothing first creates a plain file there.
            return new File(getCacheDir(), "external");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ISpeechRecognitionService service = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
    private final Listener listener = new Listener();
    private Activity activity;

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 1000 times with a 10 ms sleep and a looper run each time, about ten seconds,
        // then asserts once more with the events as the failure message.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        events.clear();
        SdkServer.start();
        SpeechEngineImpl.setRecognizer((wav, cluster) -> wav.length() > 44 && cluster.equals("input_sirius_en") ? "hello sirius" : "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same listener receives both recognition and playback callbacks.
        service.init(new ASRInitConfig(activity, 0, listener, listener));
        waitFor(() -> events.contains("initSuccess:Init Engine Success"));
    }

    private String recordAndRecognise() throws Exception {
        // Granting first means startRecord records directly instead of asking through the proxy
        // activity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service.startRecord();
        // Waiting for a volume event makes sure audio was captured before stopping, so the WAV
        // passes the recognizer's length check.
        waitFor(() -> events.contains("volumeLevel:"));
        service.stopRecord();
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("finalResult")));
        // get() cannot fail here, because the waitFor above asserted that such an event exists.
        return events.stream().filter(e -> e.startsWith("finalResult")).findFirst().get();
    }

    @Test
    public void recognisedSpeechIsUploadedAndPlaysBack() throws Exception {
        assertTrue(SpeechEngineImpl.getMonitor() instanceof SpeechMonitor);
        assertEquals("finalResultSuccess:hello sirius", recordAndRecognise());
        assertTrue(events.toString(), events.containsAll(List.of("startRecordSuccess:", "engineStart:", "partialResult:hello sirius")));
        String voiceId = listener.result.getVoiceId();
        // Downloading by voice id from the local server shows the upload stored more than a
        // header's worth of audio.
        byte[] held = new URL(ChannelConstants.GSDK_SERVER_URL + "voice/download?voice_id=" + voiceId).openStream().readAllBytes();
        assertTrue(held.length > 44);
        assertTrue(listener.result.getVoiceTime() > 0);

        service.playVoice(List.of(voiceId));
        waitFor(() -> events.contains("onComplete:" + voiceId));
        assertTrue(events.contains("onStart:" + voiceId));
        // The listener stays registered and stops playback whenever audio data is written; the
        // two-item list is still expected to give two onStart events.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> service.stopVoice());
        service.playVoice(List.of(voiceId, voiceId));
        Thread.sleep(300);
        waitFor(() -> events.stream().filter(("onStart:" + voiceId)::equals).count() == 2);
        service.playVoice(List.of("v-unknown"));
        // An id the server does not know ends in onError with code -1002.
        waitFor(() -> events.contains("onError:-1002"));
    }

    @Test
    public void refusedMicrophoneGivesItsError() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // With a rationale to show, refusal gives -10012; without one, -10011.
        assertEquals("startRecordFailed:-10012", refuse());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        assertEquals("startRecordFailed:-10011", refuse());
    }

    private String refuse() {
        events.clear();
        service.startRecord();
        // Without the permission, startRecord starts the proxy activity. Its intent is replayed
        // into a real ProxyPermissionActivity, which then gets a denial for request code 10011.
        Intent request = shadowOf(activity).getNextStartedActivity();
        ProxyPermissionActivity proxy = Robolectric.buildActivity(ProxyPermissionActivity.class, request).setup().get();
        proxy.onRequestPermissionsResult(10011, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.isFinishing());
        // events was cleared at the start, so index 0 is the failure report.
        return events.get(0);
    }

    /** The microphone is held by another app: no recorder can be set up. */
    @Implements(AudioRecord.class)
    public static class HeldMicrophone {
        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int audioFormat, int bufferSize, int[] session, Parcel attribution, long nativeRecord, int sharedHistoryMs,
                int halInputFlags) {
            // Returning ERROR from native setup means no recorder is created, which the engine
            // reports as -10003.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = HeldMicrophone.class)
    public void heldMicrophoneGivesItsError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service.startRecord();
        waitFor(() -> events.contains("engineError:-10003"));
    }

    @Test
    public void failedUploadStillGivesTheText() throws Exception {
        // Removing the upload route makes the upload fail. ROUTES is static, so finally puts it
        // back for later tests.
        SdkServer.Route route = SdkServer.ROUTES.remove("/voice/upload_params");
        try {
            assertEquals("finalResultFailed:-103", recordAndRecognise());
        } finally {
            SdkServer.ROUTES.put("/voice/upload_params", route);
        }
        // The recognised text still reaches the listener when the upload fails.
        assertEquals("hello sirius", listener.result.getText());
    }

    @Test
    public void cancelledFailedOrReleasedEngineRecordsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service.startRecord();
        waitFor(() -> events.contains("engineStart:"));
        service.cancelRecord();
        waitFor(() -> events.contains("engineStop:"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("finalResult")));

        service.unInit();
        events.clear();
        service.startRecord();
        // After unInit, the failure arrives synchronously and alone, so no waitFor is needed.
        assertEquals(List.of("startRecordFailed:-10002"), events);

        // A plain file at the path NoStorageActivity returns gives the engine no directory, and
        // init fails with -10001.
        assertTrue(new File(app.getCacheDir(), "external").createNewFile());
        service.init(new ASRInitConfig(Robolectric.buildActivity(NoStorageActivity.class).setup().get(), 0, listener, listener));
        waitFor(() -> events.contains("initFiled:-10001"));
    }
}
