/*
 * Tests the voice message service against the local SdkServer. One Listener implements all four
 * listener interfaces and writes each callback as "kind:value" into a shared list, which waitFor
 * polls while idling the main looper. The tests cover recording, uploading, fetching and playing;
 * stop dropping a queued play; keeping, discarding or uploading recordings by path; permission
 * refusals answered through ProxyPermissionActivity; and default store paths. setUp starts the
 * server, builds an activity and grants RECORD_AUDIO, and tearDown releases the service so each
 * test's init starts fresh.
 */
package com.bytedance.ttgame.module.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.module.voice.api.IFetchVoiceListener;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageServiceTest {
    /**
     * A CopyOnWriteArrayList lets callbacks add entries from other threads while the test thread
     * reads and streams the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service comes from ModuleManager, so state left by one test reaches the next unless it
     * is released.
     */
    private final IVoiceMessageService voice = ModuleManager.INSTANCE.getService(IVoiceMessageService.class);
    private final Listener listener = new Listener();
    private Activity activity;

    private class Listener implements IRecordVoiceListener, IPlayVoiceListener, IFetchVoiceListener, IUploadVoiceListener {
        public void onError(GSDKError error) { events.add("error:" + error.getCode()); }
        public void onRecordFinish(String voiceId, String path) { events.add("recorded:" + path); }
        public void onUploadSuccess(String voiceId) { events.add("uploaded:" + voiceId); }
        public void onStart(String voiceId) { events.add("start:" + voiceId); }
        public void onComplete(String voiceId) { events.add("complete:" + voiceId); }
        public void onAudioFinishFetchVid(String voiceId, String path, GSDKError error) {
            events.add("fetched:" + path + (error == null ? "" : ":" + error.getCode()));
        }
    }

    /**
     * Up to 1000 rounds of a 10 ms sleep plus a looper idle, then an assertion whose message lists
     * all events.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    /**
     * Returns the text after the prefix in the latest matching event, because reduce keeps the
     * last element. For example, with events uploaded:v-1 and uploaded:v-2 and prefix "uploaded:",
     * it gives "v-2".
     */
    private String last(String prefix) throws InterruptedException {
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).reduce((a, b) -> b).get().substring(prefix.length());
    }

    private void init(String storePath) {
        voice.initWithConfig(activity, new VoiceMessageConfig.Builder().setVoiceStorePath(storePath).setRecordVoiceListener(listener)
                .setPlayVoiceListener(listener).setFetchVoiceListener(listener).build());
    }

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        voice.release();
    }

    @Test
    public void recordingIsUploadedFetchedAndPlayed() throws Exception {
        init(null);
        // A null store path defaults to the activity's external files "voice" directory.
        assertEquals(activity.getExternalFilesDir("voice").getPath(), voice.getConfig().getVoiceStorePath());
        voice.beginRecord();
        Thread.sleep(300);
        voice.endRecordAndUpload();
        String voiceId = last("uploaded:");

        // After release the service is inactive and has no config. Re-initialising with another
        // store path shows that fetch downloads into <store>/audio/download/<id>.wav.
        voice.release();
        assertFalse(voice.isActive());
        assertNull(voice.getConfig());
        init(activity.getExternalCacheDir() + "/other");
        voice.fetchVoiceLocalPathByVid(voiceId);
        String path = last("fetched:");
        assertEquals(activity.getExternalCacheDir() + "/other/audio/download/" + voiceId + ".wav", path);
        // More than 44 bytes means the file holds audio data beyond a standard WAV header.
        assertTrue(new File(path).length() > 44);

        events.clear();
        // Playing id, unknown id, id gives start and complete for each known id and one -1002
        // error for the unknown id, in list order. Playback carries on past the error.
        voice.play(List.of(voiceId, "v-unknown", voiceId));
        waitFor(() -> events.size() == 5);
        assertEquals(List.of("start:" + voiceId, "complete:" + voiceId, "error:-1002", "start:" + voiceId, "complete:" + voiceId), events);
    }

    @Test
    public void stoppedVoiceDoesNotPlay() throws Exception {
        init(null);
        voice.beginRecord();
        voice.endRecordWithoutUpload();
        String path = last("recorded:");
        String voiceId = new File(path).getName().replace(".wav", "");
        events.clear();
        // the unknown id's download, ahead of the play on the voice worker, is held until the stop
        CountDownLatch stopped = new CountDownLatch(1);
        SdkServer.Route download = SdkServer.ROUTES.get("/voice/download");
        // The download route is swapped for one that waits on the latch and then delegates to the
        // saved handler; finally puts the saved one back.
        SdkServer.ROUTES.put("/voice/download", (exchange, fields) -> {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            download.handle(exchange, fields);
        });
        try {
            // Order: the unknown fetch blocks, the play queues behind it, stop runs, the latch
            // opens, and a second fetch follows. Only the two fetched events arrive and no start
            // appears, so stop dropped the queued play.
            voice.fetchVoiceLocalPathByVid("v-unknown");
            voice.play(voiceId);
            voice.stop();
            stopped.countDown();
            voice.fetchVoiceLocalPathByVid(voiceId);
            waitFor(() -> events.size() == 2);
        } finally {
            SdkServer.ROUTES.put("/voice/download", download);
        }
        assertEquals(List.of("fetched::-1002", "fetched:" + path), events);
    }

    @Test
    public void recordingIsKeptDiscardedOrUploadedByPath() throws Exception {
        // Before init, uploading a file that does not exist gives error -104; after init, a
        // missing path gives -103.
        voice.uploadAudioFile("none.wav", listener);
        waitFor(() -> events.contains("error:-104"));

        init(null);
        voice.beginRecord();
        voice.endRecordWithoutUpload();
        String path = last("recorded:");
        // Beginning and then cancelling a recording leaves no file, so the directory holds only
        // the kept recording.
        voice.beginRecord();
        voice.cancelRecord();
        assertEquals(List.of(new File(path)), List.of(new File(path).getParentFile().listFiles()));

        voice.uploadAudioFile(path, listener);
        assertTrue(last("uploaded:").startsWith("v-"));
        voice.uploadAudioFile(path + ".missing", listener);
        waitFor(() -> events.contains("error:-103"));
    }

    @Test
    public void refusedPermissionsGiveTheirErrors() throws Exception {
        // Both permissions are denied. Answering the record request with a denial gives -1001, a
        // denial with the rationale flag set gives -1004, and a grant still gives -1003.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        init(null);
        voice.beginRecord();
        assertEquals("error:-1001", answer(PackageManager.PERMISSION_DENIED));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        voice.beginRecord();
        assertEquals("error:-1004", answer(PackageManager.PERMISSION_DENIED));
        voice.beginRecord();
        assertEquals("error:-1003", answer(PackageManager.PERMISSION_GRANTED));

        voice.release();
        // With a store path under /sdcard, the fetch raises a permission request, and a denial
        // reports fetched with no path and -1001.
        init("/sdcard/voice");
        voice.fetchVoiceLocalPathByVid("v-1");
        assertEquals("fetched::-1001", answer(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void answerAfterReleaseIsDroppedAndNoExternalStorageStoresInside() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        init("/sdcard/voice");
        // play raises a permission request; once the service is released, granting it yields no
        // callback at all.
        voice.play("v-1");
        voice.release();
        assertEquals("", answer(PackageManager.PERMISSION_GRANTED));

        // For an activity with no external files dir, the default store falls back to the internal
        // files "voice" directory.
        activity = Robolectric.buildActivity(NoExternalStorageActivity.class).setup().get();
        init(null);
        assertEquals(new File(activity.getFilesDir(), "voice").getPath(), voice.getConfig().getVoiceStorePath());
    }

    public static class NoExternalStorageActivity extends Activity {
        @Override
        public File getExternalFilesDir(String type) {
            return null;
        }
    }

    /**
     * Clears events and takes the next intent the activity started as the permission request. It
     * rebuilds ProxyPermissionActivity from that intent and delivers the given result for the
     * first permission listed. It then idles the looper and returns the events joined by commas,
     * or "" when there are none.
     */
    private String answer(int result) {
        events.clear();
        Intent request = shadowOf(activity).getNextStartedActivity();
        String permission = request.getStringArrayExtra("permissions")[0];
        Robolectric.buildActivity(ProxyPermissionActivity.class, request).setup().get()
                .onRequestPermissionsResult(10011, new String[]{permission}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", events);
    }
}
