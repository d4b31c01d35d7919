// Stand-in for the HMS SDK's PushReceiver (no registry serves it): turns each broadcast from HMS
// Core into one callback; its own callbacks do nothing.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    /**
     * These action names belong to this stub; the HMS SDK's PushReceiver listens for other
     * actions, so only intents sent with these names reach the callbacks here.
     */
    public static final String ACTION_TOKEN = "com.huawei.hms.stub.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.stub.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.hms.stub.EVENT";
    public static final String ACTION_STATE = "com.huawei.hms.stub.STATE";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        switch (intent.getAction()) {
            case ACTION_TOKEN:
                onToken(context, intent.getStringExtra("token"), extras);
                break;
            case ACTION_MESSAGE:
                onPushMsg(context, intent.getByteArrayExtra("msg"), extras);
                break;
            case ACTION_EVENT:
                onEvent(context, Event.valueOf(intent.getStringExtra("event")), extras);
                break;
            case ACTION_STATE:
                onPushState(context, intent.getBooleanExtra("state", false));
                break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean state) {
    }
}
