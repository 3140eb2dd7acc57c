/*
 * Drives the account management screen end to end under Robolectric. Each test logs a newly
 * created user in through the bridge and opens the screen with a bridge call. It then taps list
 * rows and dialog buttons and waits on the row status text, the toasts and the last login status
 * event sent to the game. A local SdkServer, started before each test, answers the account
 * requests, and stopping it part-way makes later requests fail. Bridge replies are matched by
 * counting UnityPlayer.outbox entries, and every row helper reads the activity field set by open,
 * so open must run first.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.module.account.bridge.LoginModule;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.unity3d.player.UnityPlayer;

import gsdk.library.tt_sdk_account_impl.TTUserInfoHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import sdkserver.AccountRoutes;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {
    /**
     * The screen under test, set by open; status, tap, linked and the close and back checks all
     * read it, so it is null until open has run.
     */
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // Runs main-looper tasks already queued before the server starts, so they don't run later
        // inside a test's first wait.
        shadowOf(Looper.getMainLooper()).idle();
        SdkServer.start();
        // A plain set-up Activity is UnityPlayer.currentActivity until the screen is opened;
        // stopServer clears it so one test's activity never carries over into the next.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        SdkServer.stop();
        UnityPlayer.currentActivity = null;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks and view updates can run. The condition is checked once more after
     * the loop, so one that turns true on the last idle still passes; otherwise the assert fails
     * the test.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Snapshots the outbox size, sends a callName envelope with callbackId s, and waits for the
     * outbox to grow. It returns the data object of the first message added after the call, the
     * one at index before. params is pasted in raw, so it must already be JSON text such as {} or
     * an object literal.
     */
    private static JSONObject call(String callName, String params) throws Exception {
        int before = UnityPlayer.outbox.size();
        GBridgeManager.call("tunnel_unity", "{\"callName\":\"" + callName + "\",\"callbackId\":\"s\",\"params\":" + params + "}");
        await(() -> UnityPlayer.outbox.size() > before);
        return new JSONObject(UnityPlayer.outbox.get(before)).getJSONObject("data");
    }

    /** Logs in a new user of this type, made by the account server's route. */
    private static JSONObject login(int userType, boolean multiBind) throws Exception {
        // userType and multiBind go straight into the query string of a plain HTTP GET to the
        // local server; the data object of the JSON reply is the user record that callers read
        // user_id from.
        URL create = new URL(ChannelConstants.BSDK_SERVER_URL + "account/user/create?succession_code=Abcd1234&user_type=" + userType
                + "&multi_bind_status=" + multiBind);
        JSONObject user = new JSONObject(new String(create.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        // Logs in with the new user's succession id and the same code Abcd1234 that it was created
        // with.
        call("loginWithSuccessionCode", "{\"successionId\":\"" + user.getString("succession_id") + "\",\"successionCode\":\"Abcd1234\"}");
        return user;
    }

    /** Logs in a new user of this type, then opens the screen from the bridge. */
    private JSONObject open(int userType, boolean multiBind, String callName, String params) throws Exception {
        JSONObject user = login(userType, multiBind);
        // The bridge call only records the start Intent with the shadow application, so the test
        // takes that Intent and builds the activity from it. The activity is made visible so the
        // RecyclerView lays out its rows and their view holders exist.
        call(callName, params);
        activity = Robolectric.buildActivity(AccountManagementActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        return user;
    }

    /** The user of the last message to the game, a LoginStatusEvent. */
    private static JSONObject eventUser() throws Exception {
        // Asserts that the newest outbox message is the login status event, so this must follow an
        // action that ends by emitting one.
        JSONObject message = new JSONObject(UnityPlayer.outbox.get(UnityPlayer.outbox.size() - 1));
        assertEquals(LoginModule.LOGIN_STATUS_EVENT, message.getString("eventName"));
        return message.getJSONObject("data").getJSONObject("user");
    }

    private TextView status(int row) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition finds only rows already laid out, which is why open
        // makes the activity visible.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_bind_status);
    }

    private void tap(int row) {
        ((RecyclerView) activity.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private String linked(int row) {
        return status(row).getText().toString();
    }

    /**
     * button is a DialogInterface.BUTTON_* constant and is clicked on the most recently shown
     * AlertDialog.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /**
     * The number of linked platforms on the locally held user record; the tests compare it before
     * and after each link or unlink.
     */
    private static int connects() {
        return TTUserInfoHolder.getInstance().getTTUserInfo().getConnect_infos().size();
    }

    @Test
    public void singleBindBindsThenChangesAfterTheDialogAndCloses() throws Exception {
        // The user's id is kept so the test can switch back to this user after a second user logs
        // in.
        long first = open(1, false, "openAccountManagement", "{}").getLong("user_id");
        assertEquals("Link", linked(1));

        // Row 1 links at once with no dialog, and the event reports user type 6 afterwards.
        tap(1);
        await(() -> "Linked".equals(linked(1)));
        assertEquals(6, eventUser().getInt("userType"));
        assertEquals("Linked.", ShadowToast.getTextOfLatestToast());

        // The toast count is taken so the change to row 2 can be shown to add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        tap(2);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Linked".equals(linked(2)) && "Link".equals(linked(1)));
        assertEquals("twitter:device-account", eventUser().getString("ttUserId"));
        // connects stays at 1 because with single binding the new platform replaces row 1's link
        // instead of adding a second one.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(1, connects());

        // A second user of type 5 logs in, and switching back by the first user's id must answer
        // code 0.
        login(5, false);
        assertEquals(0, call("switchAccount", "{\"userId\":" + first + "}").getInt("code"));

        // With the server down the confirmed link fails, so row 3 must stay unlinked and the toast
        // must say so.
        SdkServer.stop();
        tap(3);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "The platform did not authorize the link.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Link", linked(3));

        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConflictIsForcedThenUnbindAsksAndTheLastPlatformIsKept() throws Exception {
        // The first user takes row 1's platform account, so the second, multi-bind user meets a
        // conflict when linking it.
        open(1, false, "openAccountManagement", "{}");
        tap(1);
        await(() -> "Linked".equals(linked(1))); // another account holds the device's Facebook account
        open(5, true, "openAccountManagement", "{}");
        // A type 5 user starts with row 0 linked, its one connect.
        assertEquals("Linked", linked(0));

        // Tapping the taken platform shows a conflict dialog first, and nothing is linked until it
        // is confirmed; confirming forces the link and takes connects from 1 to 2.
        tap(1);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, connects());
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Linked".equals(linked(1)));
        assertEquals(2, connects());

        // Unlinking also asks for confirmation and brings connects back to 1.
        tap(1);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Link".equals(linked(1)));
        assertEquals(1, connects());
        assertEquals("Unlinked.", ShadowToast.getTextOfLatestToast());

        // Row 0 is now the only link, so tapping it shows a refusal instead of unlinking, and
        // confirming that dialog leaves connects unchanged.
        tap(0);
        assertEquals("This is the only linked account; it cannot be unlinked.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, connects());
    }

    @Test
    public void anEmailIsLinkedWithTheCodeSentToIt() throws Exception {
        // Opens the email screen straight from the bridge, with user_center as its source.
        open(5, false, "associateEmail", "{\"source\":\"user_center\"}");
        TextView email = activity.findViewById(R.id.et_email);
        TextView code = activity.findViewById(R.id.et_code);
        TextView send = activity.findViewById(R.id.send_code);
        email.setText("abcdef@example.com");
        send.performClick();
        // The send button shows a 60s countdown once the code request has been accepted.
        await(() -> "60s".equals(send.getText().toString()));

        // A wrong code gives a toast, and clearing the code field disables the OK button again.
        code.setText("000000");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.img_clear_code).performClick();
        assertTrue(!activity.findViewById(R.id.btn_ok).isEnabled());

        // The code the server really sent for this address makes the link succeed.
        code.setText(AccountRoutes.sentEmailCode("abcdef@example.com"));
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "abc***@example.com".equals(TTUserInfoHolder.getInstance().getTTUserInfo().email));
        // A successful link returns to the user center, where row 4 then links after a
        // confirmation.
        assertEquals(R.id.user_center, Navigation.findNavController(activity, R.id.my_nav_host_fragment).getCurrentDestination().getId());
        tap(4);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Linked".equals(linked(4)));
        assertEquals("abc***@example.com", eventUser().getString("email"));
    }

    @Test
    public void theMailboxSendFailsOfflineClearsGoesBackAndCloses() throws Exception {
        // Same entry as above, but the server is stopped before the code is sent, so the send
        // fails with the network error toast.
        open(5, false, "associateEmail", "{\"source\":\"user_center\"}");
        TextView email = activity.findViewById(R.id.et_email);
        email.setText("abcdef@example.com");
        SdkServer.stop();
        activity.findViewById(R.id.send_code).performClick();
        await(() -> "Network error, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The clear icon empties the email field.
        activity.findViewById(R.id.img_clear_email).performClick();
        assertEquals("", email.getText().toString());

        NavController nav = Navigation.findNavController(activity, R.id.my_nav_host_fragment);
        // Back goes to the user center; the mailbox is then opened again, and the looper is idled
        // so the navigation finishes before close is tapped.
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(R.id.user_center, nav.getCurrentDestination().getId());
        nav.navigate(R.id.associated_mailbox);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
