/*
 * Checks each call the game makes, and each broadcast HMS Core sends, by the lines that reach
 * UnityPlayer.messages, in order. setUp resets the static state that every test shares: both
 * HuaweiPushApi flags on, the message list empty and the receiver object named Game. Connection
 * answers and broadcasts run on the Robolectric main looper, so each step that should produce a
 * line idles it before asserting, and answers that may come later are polled with awaitMessages.
 * installHmsCore, awaitMessages and setReceiveNotifyMsg are package-visible so HWPushExample can
 * reuse them.
 */
package com.netease.hwpushwrapper;

import static com.unity3d.player.UnityPlayer.messages;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** Drives HWPush as the game does, and PushBroadcastReceiver through the broadcasts of HMS Core. */
@RunWith(RobolectricTestRunner.class)
public class HWPushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // The flags are static, so a test that turns them off would leak into later tests;
        // callsWhileNotConnectedAreDropped relies on both starting true.
        HuaweiPushApi.receiveNormalMsg = true;
        HuaweiPushApi.receiveNotifyMsg = true;
        // The list is static across tests, so without clearing it, indexes such as messages.get(2)
        // would count lines left by earlier tests.
        messages.clear();
        // Every expected line starts with Game because of this; pushStateGoesToTheObjectNamedLast
        // renames the object partway through.
        HWPush.setReceiverObject("Game");
    }

    /** Connects with HMS Core installed when hmsCore is true, and waits for the answers. */
    private void init(boolean hmsCore) {
        if (hmsCore) {
            installHmsCore(context);
        }
        HWPush.initHuaweiPush(context);
        // Runs the connect answer that was posted, and also delivers any broadcast sent meanwhile,
        // such as the token one that connectSendsConnectedThenToken counts.
        idle();
    }

    /**
     * Registers a PackageInfo under HuaweiApiClient.HMS_CORE_PACKAGE in Robolectric's package
     * manager, so the getPackageInfo lookup in connect succeeds; without it connect reports
     * SERVICE_MISSING.
     */
    static void installHmsCore(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = HuaweiApiClient.HMS_CORE_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        // Runs every task queued on the main looper, where connect posts its answer and sent
        // broadcasts reach their receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to two seconds for count messages, as getPushStatus answers from a thread of its own. */
    static void awaitMessages(int count) throws InterruptedException {
        // Stops as soon as count lines are there and never fails by itself, so a short list shows
        // up in the caller's assertion; the idle on each turn runs whatever another thread posted
        // to the main looper meanwhile.
        for (int i = 0; i < 200 && messages.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private void deliver(Intent intent) {
        // Addresses the broadcast to this package, as the ones from HuaweiPushApi are, then idles
        // so the receiver has run before the caller asserts.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        idle();
    }

    static void setReceiveNotifyMsg(boolean enable) throws Exception {
        // Reaches the static setReceiveNotifyMsg by reflection and opens its access first, so the
        // call works whatever its visibility.
        Method method = HWPush.class.getDeclaredMethod("setReceiveNotifyMsg", boolean.class);
        method.setAccessible(true);
        method.invoke(null, enable);
    }

    @Test
    public void connectSendsConnectedThenToken() {
        init(true);
        // Exactly two lines are expected, the connect answer and then the token. The 36-character
        // pattern of hex digits and dashes fits the UUID string that getToken derives, and
        // belongId 1 is BELONG_ID.
        assertEquals(2, messages.size());
        assertEquals("Game OnHuaweiPushConnected {\"connection\":true}", messages.get(0));
        assertTrue(messages.get(1),
                messages.get(1).matches("Game OnHuaweiPushToken \\{\"token\":\"[0-9a-f-]{36}\",\"belongId\":\"1\"}"));
    }

    @Test
    public void tokenWithoutBelongIdLeavesTheKeyOut() {
        // Delivered without connecting; a token intent with no belongId extra must give JSON with
        // the token key only.
        deliver(new Intent(PushReceiver.ACTION_TOKEN).putExtra("token", "abc"));
        assertEquals(singletonList("Game OnHuaweiPushToken {\"token\":\"abc\"}"), messages);
    }

    @Test
    public void withoutHmsCoreConnectionFailsAndNoTokenIsAsked() {
        // With no package installed, connect fails with SERVICE_MISSING, which shows as error 1,
        // and no other line may follow.
        init(false);
        assertEquals(singletonList("Game OnHuaweiPushConnectionFailed {\"connection\":false,\"error\":1}"),
                messages);
    }

    @Test
    public void removingHmsCoreSuspendsTheConnection() {
        init(true);
        // Drops the connected and token lines so only what the removal causes is left.
        messages.clear();
        // The data URI package:com.huawei.hwid has the package scheme the filter registered in
        // connect asks for, so that receiver reports CAUSE_SERVICE_DISCONNECTED, which shows as
        // error 1.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + HuaweiApiClient.HMS_CORE_PACKAGE)));
        assertEquals(singletonList("Game OnHuaweiPushConnectionSuspended {\"connection\":false,\"error\":1}"),
                messages);
    }

    @Test
    public void pushStateGoesToTheObjectNamedLast() throws InterruptedException {
        init(true);
        // Renamed after connecting: the first two lines went to Game, and the third, at index 2,
        // must go to Menu, so the name has to be read when the state is sent.
        HWPush.setReceiverObject("Menu");
        HWPush.getPushStatus();
        awaitMessages(3);
        assertEquals("Menu OnHuaweiPushState {\"state\":true}", messages.get(2));
    }

    @Test
    public void messageFlagsReachHmsCore() throws Exception {
        init(true);
        // Both flags are static HuaweiPushApi fields, so they are read back directly; init(true)
        // is needed because calls made while not connected are dropped.
        HWPush.setReceiveNormalMsg(false);
        assertFalse(HuaweiPushApi.receiveNormalMsg);
        setReceiveNotifyMsg(false);
        assertFalse(HuaweiPushApi.receiveNotifyMsg);
    }

    @Test
    public void callsWhileNotConnectedAreDropped() throws Exception {
        init(false);
        messages.clear();
        HWPush.getPushStatus();
        HWPush.setReceiveNormalMsg(false);
        setReceiveNotifyMsg(false);
        // There is no answer to poll for, so a fixed sleep and an idle give any late line time to
        // appear before checking that none did.
        Thread.sleep(200);
        idle();
        assertTrue(messages.isEmpty());
        assertTrue(HuaweiPushApi.receiveNormalMsg);
        assertTrue(HuaweiPushApi.receiveNotifyMsg);
    }

    @Test
    public void passThroughMessageIsDecodedAsUtf8() {
        // Non-ASCII letters sent as UTF-8 bytes, so decoding with any other charset would change
        // the text.
        deliver(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("msg", "Grüße, 你好".getBytes(StandardCharsets.UTF_8)));
        assertEquals(singletonList("Game OnHuaweiPushMsg {\"message\":\"Grüße, 你好\"}"), messages);
    }

    @Test
    public void openedNotificationIsCancelledAndReported() {
        // Posted first, so the test can see it cancelled through the pushNotifyId extra of 7.
        notifications.notify(7, new Notification());
        deliver(new Intent(PushReceiver.ACTION_EVENT).putExtra("event", "NOTIFICATION_OPENED")
                .putExtra("pushNotifyId", 7).putExtra("pushMsg", "{\"k\":1}"));
        assertNull(shadowOf(notifications).getNotification(7));
        // The pushMsg JSON arrives as a string value, so its quotes are escaped inside the outer
        // JSON; the exact match also fixes the key order, pushMsg before event.
        assertEquals(singletonList("Game OnHuaweiPushEvent {\"pushMsg\":\"{\\\"k\\\":1}\",\"event\":\"NOTIFICATION_OPENED\"}"),
                messages);
    }

    @Test
    public void eventWithoutNotificationIdCancelsNothing() {
        // Id 0 is chosen because Intent.getIntExtra returns the given default when the extra is
        // absent, and 0 is the likely default; this notification must still be there afterwards.
        notifications.notify(0, new Notification());
        deliver(new Intent(PushReceiver.ACTION_EVENT).putExtra("event", "NOTIFICATION_CLICK_BTN"));
        assertNotNull(shadowOf(notifications).getNotification(0));
        // With no pushMsg extra, the JSON holds only the event key.
        assertEquals(singletonList("Game OnHuaweiPushEvent {\"event\":\"NOTIFICATION_CLICK_BTN\"}"), messages);
    }
}
