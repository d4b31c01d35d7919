/*
 * Runs the game's side once with HMS Core marked installed: it names the receiver object,
 * connects, asks the push state, turns both message kinds on and waits for the three answers. Then
 * it sends what HMS Core would send, a UTF-8 pass-through message and a notification-opened event,
 * and idles the main looper to deliver them. Nothing is asserted; the printed lines are the
 * result.
 */
package com.netease.hwpushwrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The example, left out of the plain test run; the Unity stand-in prints what the game gets. */
@RunWith(RobolectricTestRunner.class)
public class HWPushExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HWPushTest.installHmsCore(context);

        // The game's part.
        HWPush.setReceiverObject("HuaweiPushReceiver");
        HWPush.initHuaweiPush(context);
        // Runs the posted connect answer first, so the later calls find the client connected.
        shadowOf(Looper.getMainLooper()).idle();
        HWPush.getPushStatus();
        HWPush.setReceiveNormalMsg(true);
        HWPushTest.setReceiveNotifyMsg(true);
        HWPushTest.awaitMessages(3); // connected, token, state

        // HMS Core's part: a pass-through message, then a click on a notification.
        context.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("msg", "你好, Unity! Grüße".getBytes(StandardCharsets.UTF_8)));
        context.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).setPackage(context.getPackageName())
                .putExtra("event", "NOTIFICATION_OPENED").putExtra("pushNotifyId", 12)
                .putExtra("pushMsg", "{\"level\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
