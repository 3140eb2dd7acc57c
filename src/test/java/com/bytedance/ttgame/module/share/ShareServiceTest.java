/*
 * Tests the share call from the game bridge down to the intents it starts. Each test clears
 * FileProvider's static cache and launches MainActivity. It then sends "share" over tunnel_unity
 * and reads the result from the call's direct reply or the first outbox message. Started intents
 * are read from the activity one at a time. Successful shares expect code 10000, and each refusal
 * has its own code. The tests also cover downloading images by URL through ShareServer into a
 * cache, copying a local image before sharing it, and forwarding activity results to registered
 * channel handlers.
 */
package com.bytedance.ttgame.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ug.sdk.share.impl.share.api.IShareChannelDepend;
import com.bytedance.ug.sdk.share.impl.share.api.IShareHandler;
import com.lorririx.sirius.MainActivity;
import com.unity3d.player.UnityLauncher;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.ShareServer;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    private static final String TWITTER = "com.twitter.android";
    private Application app;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // FileProvider keeps the first test's cache dir in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The private sCache field is opened by reflection and cleared, so each test's provider
        // resolves against its own application's directories.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status code that the game gets back for a share with these params. */
    private JSONObject reply(String channel, String params) throws Exception {
        UnityPlayer.outbox.clear();
        // The reply may be the call's return value or arrive later in the outbox. The loop idles
        // the main looper up to 500 times, 10 ms apart, until either appears, and returns the
        // whole JSON.
        String reply = GBridgeManager.call("tunnel_unity", "{\"callName\":\"share\",\"callbackId\":\"1\",\"params\":{\"channel\":\"" + channel + "\"," + params + "}}");
        for (int i = 0; reply == null && UnityPlayer.outbox.isEmpty() && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return new JSONObject(reply != null ? reply : UnityPlayer.outbox.get(0));
    }

    private int share(String params) throws Exception {
        // Always uses the twitter channel and reads the code from the reply's data object.
        return reply("twitter", params).getJSONObject("data").getInt("code");
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent it returns and gives null when no unread
        // start is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesTextToTheTwitterAppOrElseToTheWebIntent() throws Exception {
        // Without the app installed, text goes to an ACTION_VIEW intent whose URL carries it as
        // the "text" query parameter. After installApp, the same share becomes ACTION_SEND to that
        // package with EXTRA_TEXT.
        assertEquals(10000, share("\"type\":\"text\",\"text\":\"hi\""));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("hi", intent.getData().getQueryParameter("text"));

        UnityLauncher.Game.installApp(TWITTER);
        assertEquals(10000, share("\"type\":\"text\",\"text\":\"hi\""));
        intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(TWITTER, intent.getComponent().getPackageName());
        assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));

        // A link share joins text and url with one space into EXTRA_TEXT.
        assertEquals(10000, share("\"type\":\"link\",\"text\":\"hi\",\"url\":\"http://game.example/a\""));
        assertEquals("hi http://game.example/a", started().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refusesWhatCannotBeSharedWithItsCode() throws Exception {
        // Without the app installed, an image share is refused with 10011 and a toast, while text
        // falls back to the web. An unknown channel gets a reply of kind "error" instead of a
        // code.
        assertEquals(10011, share("\"type\":\"image\",\"imageUrl\":\"http://game.example/a.png\""));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Twitter is not installed", toast.getText().toString());
        assertEquals("error", reply("nowhere", "\"type\":\"text\",\"text\":\"hi\"").getString("kind"));

        UnityLauncher.Game.installApp(TWITTER);
        // Codes once the app is installed: empty text 10041, link without url 10022, link without
        // text 10021, text_image without text 10031, image without a source 10033, and type
        // "video" 10001. The final null shows that no share in this test started an activity.
        assertEquals(10041, share("\"type\":\"text\",\"text\":\"\""));
        assertEquals(10022, share("\"type\":\"link\",\"text\":\"hi\""));
        assertEquals(10021, share("\"type\":\"link\",\"url\":\"http://game.example/a\""));
        assertEquals(10031, share("\"type\":\"text_image\",\"imageUrl\":\"http://game.example/a.png\""));
        assertEquals(10033, share("\"type\":\"image\""));
        assertEquals(10001, share("\"type\":\"video\""));
        assertNull(started());
    }

    @Test
    public void downloadsAnImageByUrlIntoTheCacheBeforeSharingIt() throws Exception {
        UnityLauncher.Game.installApp(TWITTER);
        ShareServer.IMAGES.put("a.png", new byte[]{1, 2, 3});
        SdkServer.start();
        // The URL points at the SdkServer's share route; its name parameter selects an entry in
        // ShareServer.IMAGES.
        String url = "http://127.0.0.1:18080/share/image?name=";
        Uri image;
        try {
            assertEquals(10000, share("\"type\":\"text_image\",\"text\":\"hi\",\"imageUrl\":\"" + url + "a.png\""));
            Intent intent = started();
            assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
            // The image is shared as a content URI, and reading it through the resolver gives back
            // the 3 bytes served.
            image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            assertEquals(3, app.getContentResolver().openInputStream(image).readAllBytes().length);

            // An image name the server does not hold gives 10055 for image and 10034 for
            // text_image.
            assertEquals(10055, share("\"type\":\"image\",\"imageUrl\":\"" + url + "b.png\""));
            assertEquals(10034, share("\"type\":\"text_image\",\"text\":\"hi\",\"imageUrl\":\"" + url + "b.png\""));
        } finally {
            SdkServer.stop();
        }
        // The server is gone: the cached copy is shared.
        assertEquals(10000, share("\"type\":\"image\",\"imageUrl\":\"" + url + "a.png\""));
        // The same URI as before shows the cached file for that URL is reused after the server has
        // stopped.
        assertEquals(image, started().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savesALocalImageBeforeSharingIt() throws Exception {
        UnityLauncher.Game.installApp(TWITTER);
        File file = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(10000, share("\"type\":\"image\",\"imagePath\":\"" + file.getPath() + "\""));
        // A 4×4 PNG is written into app files. The shared URI's path starts with /share/image and
        // omits "shot", so the image is shared under a new name, not from its own path.
        Uri image = started().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.getPath().startsWith("/share/image"));
        assertFalse(image.getPath().contains("shot"));
    }

    @Test
    public void activityResultReachesTheChannelHandlers() {
        List<Integer> results = new ArrayList<>();
        // The handler records only request codes. The dynamic proxy returns it for
        // getChannelHandler and null for every other method of IShareChannelDepend.
        IShareHandler handler = (requestCode, resultCode, data) -> results.add(requestCode);
        IShareChannelDepend depend = (IShareChannelDepend) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IShareChannelDepend.class}, (proxy, method, args) -> method.getName().equals("getChannelHandler") ? handler : null);
        ((ShareService) ModuleManager.INSTANCE.getService(IShareService.class)).registerChannel("test", depend);

        Intent request = new Intent("pick");
        // After registration under "test", a result for request 7 delivered to MainActivity
        // reaches the handler exactly once.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(List.of(7), results);
    }
}
