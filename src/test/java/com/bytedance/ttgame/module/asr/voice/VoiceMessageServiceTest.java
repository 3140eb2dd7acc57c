/*
 * Tests the voice message service obtained from the speech service. setUp starts SdkServer,
 * initialises speech recognition with null listeners and configures the voice service with one
 * Listener that logs record, fetch and upload callbacks into events. The tests cover recording
 * with upload and fetch back, cancellation, answers to the permission request, the fallback
 * storage path and an upload refused before init. The shared waitFor prints the other test class's
 * events list on failure, not this one.
 */
package com.bytedance.ttgame.module.asr.voice;

import static com.bytedance.ttgame.module.asr.SpeechRecognitionServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.asr.ProxyPermissionActivity;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IFetchVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IRecordVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageServiceTest {
    /**
     * Callbacks arrive from worker threads while the test thread reads, hence a copy-on-write
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private IVoiceMessageService voice;

    private class Listener implements IRecordVoiceListener, IFetchVoiceListener, IUploadVoiceListener {
        public void onError(GSDKError error) { events.add("onError:" + error.getCode()); }
        public void onRecordFinish(String voiceId, String path) { events.add("onRecordFinish:" + path); }
        public void onUploadSuccess(String voiceId) { events.add("onUploadSuccess:" + voiceId); }
        public void onAudioFinishFetchVid(String voiceId, String path, GSDKError error) { events.add("fetched:" + voiceId + ":" + path); }
    }

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISpeechRecognitionService asr = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
        asr.init(new ASRInitConfig(activity, 1, null, null));
        voice = asr.getVoiceMessageService();
        Listener listener = new Listener();
        // Only record and fetch listeners are set here; the upload listener comes with each
        // uploadAudioFile call.
        voice.initWithConfig(activity, new VoiceMessageConfig.Builder().setRecordVoiceListener(listener).setFetchVoiceListener(listener).build());
    }

    @Test
    public void recordedVoiceIsUploadedAndFetched() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.beginRecord();
        // Lets the recorder capture about 300 ms of audio before ending.
        Thread.sleep(300);
        voice.endRecordAndUpload();
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("onUploadSuccess:")));
        // The expected order is the record-finish event and then the upload success, so the voice
        // id is taken from index 1.
        String voiceId = events.get(1).substring("onUploadSuccess:".length());
        assertTrue(events.get(0), events.get(0).contains("/audio/record/voice_"));

        voice.fetchVoiceLocalPathByVid(voiceId);
        // The third event is the fetch result following the record and upload events.
        waitFor(() -> events.size() == 3);
        // The local path is what follows "fetched:<id>:" in the event.
        String path = events.get(2).substring(("fetched:" + voiceId + ":").length());
        assertTrue(path, new File(path).length() > 44);
    }

    @Test
    public void cancelledRecordingIsDiscarded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.beginRecord();
        voice.cancelRecord();
        // After cancelRecord, ending without upload sends no callback at all.
        voice.endRecordWithoutUpload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
        voice.fetchVoiceLocalPathByVid("v-unknown");
        // An unknown id is still answered, with an empty path.
        waitFor(() -> events.contains("fetched:v-unknown:"));
    }

    @Test
    public void recordPermissionAnswersAreErrors() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // A denied answer gives -1001. A granted answer while the app permission stays denied
        // gives -1003. Releasing before the answer gives no event.
        assertEquals("onError:-1001", askToRecord(PackageManager.PERMISSION_DENIED, false));
        assertEquals("onError:-1003", askToRecord(PackageManager.PERMISSION_GRANTED, false));
        assertEquals("", askToRecord(PackageManager.PERMISSION_DENIED, true));

        Activity noExternalStorage = Robolectric.buildActivity(
                com.bytedance.ttgame.module.voice.VoiceMessageServiceTest.NoExternalStorageActivity.class).setup().get();
        voice.initWithConfig(noExternalStorage, new VoiceMessageConfig.Builder().build());
        // With no external storage, the store path is "voice" under the activity's files
        // directory.
        assertEquals(new File(noExternalStorage.getFilesDir(), "voice").getPath(), ((VoiceMessageService) voice).getConfig().getVoiceStorePath());
    }

    private String askToRecord(int answer, boolean releaseFirst) {
        events.clear();
        voice.beginRecord();
        if (releaseFirst) {
            voice.release();
        }
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The replayed request is answered with request code 10011 and the given result for
        // RECORD_AUDIO.
        Robolectric.buildActivity(ProxyPermissionActivity.class, request).setup().get()
                .onRequestPermissionsResult(10011, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{answer});
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", events);
    }

    @Test
    public void uploadBeforeInitIsRefused() throws Exception {
        // A fresh VoiceMessageService that was never initialised reports -104 to the listener
        // asynchronously, hence the waitFor.
        new VoiceMessageService().uploadAudioFile("voice_x", new Listener());
        waitFor(() -> events.contains("onError:-104"));
    }
}
