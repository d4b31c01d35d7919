// Stand-in for the HMS SDK's push API, with HMS Core and the push cloud (no registry serves them):
// a token or a push state comes back to the app as a broadcast to its package, which PushReceiver
// turns into a callback; the message flags stay here.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        /** The one push site of this stand-in cloud. */
        public static final String BELONG_ID = "1";
        /** Whether HMS Core passes pass-through and notification messages on to the app. */
        public static boolean receiveNormalMsg = true;
        public static boolean receiveNotifyMsg = true;

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            // A name-based UUID of the package name, so the token is the same on every run; a real
            // one is issued by the push service.
            String token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                    .putExtra("token", token).putExtra("belongId", BELONG_ID));
            return new PendingResult<>(new TokenResult(Status.SUCCESS));
        }

        public static void getPushState(HuaweiApiClient client) {
            Context context = client.getContext();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_STATE).setPackage(context.getPackageName())
                    .putExtra("state", client.isConnected()));
        }

        /**
         * Only stores the flag; broadcasts still arrive when it is false, unlike with HMS Core.
         */
        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            receiveNormalMsg = enable;
        }

        public static void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
            receiveNotifyMsg = enable;
        }
    }
}
