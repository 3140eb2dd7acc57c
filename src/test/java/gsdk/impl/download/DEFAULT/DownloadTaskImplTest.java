/*
 * Runs tasks from the download service against the local SdkServer, whose download route serves
 * bytes placed in DownloadServer.FILES. Before each test the route is wrapped so each request's
 * User-Agent and Range headers are logged into requests, and the original handler is put back
 * afterwards. A Recorder turns listener callbacks into strings such as "success 2". The tests wait
 * on those strings and then compare task status, the request log and the bytes written to disk.
 * Network state is set through the shadow ConnectivityManager.
 */
package gsdk.impl.download.DEFAULT;

import static com.bytedance.ttgame.module.asr.SpeechRecognitionServiceTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.download.api.DownloadConfig;
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo;
import com.bytedance.ttgame.module.download.api.IDownloadListener;
import com.bytedance.ttgame.module.download.api.IDownloadService;
import com.bytedance.ttgame.module.download.api.IDownloadTask;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.DownloadServer;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskImplTest {
    private static final String ROUTE = "/gsdk/download";
    /**
     * One entry per request, "User-Agent Range"; getFirst gives null when a header is absent, so a
     * request with no Range logs "null". It is a CopyOnWriteArrayList because the server thread
     * writes to it while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The route's own handler, kept so the wrapper can call through to it and stopServer can
     * restore it.
     */
    private SdkServer.Route files;

    /**
     * Success and failure events carry the status number, and onFailed also keeps the error code
     * so tests can compare it.
     */
    static class Recorder implements IDownloadListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        int errorCode;

        public void onStart(DownloadStatusInfo info) { events.add("start"); }
        public void onProgress(DownloadStatusInfo info) { events.add("progress"); }
        public void onPause(DownloadStatusInfo info) { events.add("pause"); }
        public void onDelete(DownloadStatusInfo info) { events.add("delete"); }
        /**
         * The status is part of the text, so tests wait for "success 2", meaning success reported
         * with status 2.
         */
        public void onSuccess(DownloadStatusInfo info) { events.add("success " + info.getStatus()); }
        public void onFailed(DownloadStatusInfo info) {
            errorCode = info.getGsdkError().getCode();
            events.add("failed " + info.getStatus());
        }
    }

    @Before
    public void startServer() throws Exception {
        // Read before being replaced, so the wrapper below calls the original handler and not
        // itself.
        files = SdkServer.ROUTES.get(ROUTE);
        SdkServer.ROUTES.put(ROUTE, (exchange, fields) -> {
            requests.add(exchange.getRequestHeaders().getFirst("User-Agent") + " " + exchange.getRequestHeaders().getFirst("Range"));
            files.handle(exchange, fields);
        });
        SdkServer.start();
    }

    @After
    public void stopServer() {
        SdkServer.ROUTES.put(ROUTE, files);
        SdkServer.stop();
    }

    /**
     * The Random is seeded with the size, so the same size always gives the same bytes; the array
     * is returned so the test can compare it with the written file.
     */
    private static byte[] serve(String name, int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        DownloadServer.FILES.put(name, bytes);
        return bytes;
    }

    /**
     * Every task uses retry count 0; throttle and the wifi-only setting come from the caller.
     */
    private static IDownloadTask task(String name, long throttle, boolean onlyWifi) {
        Context app = RuntimeEnvironment.getApplication();
        DownloadConfig config = new DownloadConfig.Builder(app, ChannelConstants.BSDK_SERVER_URL + "gsdk/download?name=" + name)
                .setFileName(name).setThrottleNetSpeed(throttle).setOnlyWifi(onlyWifi).setRetryCount(0).build();
        return ModuleManager.INSTANCE.getService(IDownloadService.class).createDownloadTask(config);
    }

    /**
     * Where a finished download is expected: the download folder of the app's external files
     * directory.
     */
    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), name);
    }

    /**
     * null clears the active network; otherwise a connected network of the given
     * ConnectivityManager type becomes active.
     */
    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadThroughTheNetworkClientGivesTheSameBytes() throws Exception {
        byte[] bytes = serve("whole.bin", 30000);
        IDownloadTask task = task("whole.bin", 0, false);
        Recorder recorder = new Recorder();
        task.subscribe(recorder);
        task.start();
        waitFor(() -> recorder.events.contains("success 2"));
        // Events start with start and then progress. Exactly one request reaches the server and it
        // has no Range header; the final status is 2.
        assertEquals(List.of("start", "progress"), recorder.events.subList(0, 2));
        assertArrayEquals(bytes, Files.readAllBytes(file("whole.bin").toPath()));
        assertEquals(List.of("aaa null"), requests);
        assertEquals(2, task.queryDownloadInfo().getStatus());
    }

    @Test
    public void pauseAndStartResumeFromWhereItStoppedAndDeleteRemovesTheFile() throws Exception {
        byte[] bytes = serve("paused.bin", 60000);
        // A throttle of 20000 on 60000 bytes keeps the transfer slow enough to be paused part-way.
        IDownloadTask task = task("paused.bin", 20000, false);
        Recorder recorder = new Recorder();
        task.subscribe(recorder);
        task.start();
        waitFor(() -> task.queryDownloadInfo().getDownloadedSize() > 0);
        task.pause();
        waitFor(() -> recorder.events.contains("pause"));
        DownloadStatusInfo paused = task.queryDownloadInfo();
        // A paused task reports status 4 with only part of the file downloaded.
        assertEquals(4, paused.getStatus());
        long at = paused.getDownloadedSize();
        assertTrue(at < bytes.length);

        // The throttle is lifted so the rest of the file arrives quickly.
        task.setThrottleNetSpeed(0);
        task.start();
        waitFor(() -> recorder.events.contains("success 2"));
        // After resuming, the event right after pause must be start.
        assertEquals("start", recorder.events.get(recorder.events.indexOf("pause") + 1));
        // The second request asks for Range bytes=at-, so a pause at 20000 bytes resumes with
        // bytes=20000- and the file is completed from there.
        assertEquals("aaa bytes=" + at + "-", requests.get(1));
        assertArrayEquals(bytes, Files.readAllBytes(file("paused.bin").toPath()));

        // delete(true) removes the file and leaves the task at status 5.
        task.delete(true);
        waitFor(() -> recorder.events.contains("delete"));
        assertEquals(5, task.queryDownloadInfo().getStatus());
        assertFalse(file("paused.bin").exists());
    }

    @Test
    public void aRunningTaskDeletedReportsNoProgressAndStartsAnew() throws Exception {
        byte[] bytes = serve("deleted.bin", 60000);
        IDownloadTask task = task("deleted.bin", 20000, false);
        Recorder recorder = new Recorder();
        task.subscribe(recorder);
        task.start();
        waitFor(() -> task.queryDownloadInfo().getDownloadedSize() > 0);
        // The task is deleted while running and then started again: the next event after delete
        // must be start, with no stray progress, and the file must still match byte for byte.
        task.delete(true);
        task.setThrottleNetSpeed(0);
        task.start();
        waitFor(() -> recorder.events.contains("success 2"));
        assertEquals("start", recorder.events.get(recorder.events.indexOf("delete") + 1));
        assertArrayEquals(bytes, Files.readAllBytes(file("deleted.bin").toPath()));
    }

    @Test
    public void wifiOnlyTaskWaitsOffWifiAndASecondHandleSubscribes() throws Exception {
        serve("wifi.bin", 1000);
        IDownloadTask task = task("wifi.bin", 0, true);
        Recorder first = new Recorder();
        task.subscribe(first);
        task.start();
        // Off wifi the task stays at status 0 and sends no request; the sleep and idle give it
        // time in which a request would otherwise have been made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, task.queryDownloadInfo().getStatus());
        assertTrue(requests.isEmpty());

        // A second task for the same name subscribes a fresh recorder, then the first task
        // unsubscribes. Once wifi is active, success reaches only the second recorder and the
        // first has heard nothing at all.
        Recorder second = new Recorder();
        task("wifi.bin", 0, true).subscribe(second);
        task.unSubscribe();
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> second.events.contains("success 2"));
        assertTrue(first.events.isEmpty());
    }

    @Test
    public void failuresReachTheListenerMapped() throws Exception {
        // A name containing a space gives a URL that fails before any download, and the failure is
        // reported with this error code.
        IDownloadTask unparsable = task("with space.bin", 0, false);
        Recorder unparsableRecorder = new Recorder();
        unparsable.subscribe(unparsableRecorder);
        unparsable.start();
        waitFor(() -> unparsableRecorder.events.contains("failed 3"));
        assertEquals(-373299, unparsableRecorder.errorCode);

        // missing.bin is never put in FILES, so the server cannot serve it; the task fails with
        // its own code and ends at status 3.
        IDownloadTask missing = task("missing.bin", 0, false);
        Recorder recorder = new Recorder();
        missing.subscribe(recorder);
        missing.start();
        waitFor(() -> recorder.events.contains("failed 3"));
        assertEquals(-374404, recorder.errorCode);
        assertEquals(3, missing.queryDownloadInfo().getStatus());

        // With no active network, starting the failed task again fails with yet another code.
        network(null);
        missing.start();
        waitFor(() -> recorder.errorCode == -373001);
    }
}
