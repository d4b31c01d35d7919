package com.netease.hwpushwrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** The example, left out of the plain test run; the Unity stand-in prints what the game gets. */
@RunWith(RobolectricTestRunner.class)
public class HWPushExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = HuaweiApiClient.HMS_CORE_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(hmsCore);

        // The game's part.
        HWPush.setReceiverObject("HuaweiPushReceiver");
        HWPush.initHuaweiPush(context);
        shadowOf(Looper.getMainLooper()).idle();
        HWPush.getPushStatus();
        HWPush.setReceiveNormalMsg(true);
        Method setReceiveNotifyMsg = HWPush.class.getDeclaredMethod("setReceiveNotifyMsg", boolean.class);
        setReceiveNotifyMsg.setAccessible(true);
        setReceiveNotifyMsg.invoke(null, true);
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
