/*
 * Receives push callbacks from the Huawei push client and relays each one to Unity through
 * HWPush.sendMessageToUnity. It therefore relies on HWPush.setReceiverObject having set the target
 * object. Tokens, pass-through messages, notification events and push state each go to their own
 * Unity method as a small JSON object. Exceptions raised while building or sending these are
 * printed, not passed on.
 */
package com.netease.hwpushwrapper;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastReceiver extends PushReceiver {
    private static final String TAG = "NIM-HUAWEIPUSH-Receiver";
    /**
     * Unity method names, one for each overridden callback below.
     */
    private static final String TokenMethod = "OnHuaweiPushToken";
    private static final String PassbyMessageMethod = "OnHuaweiPushMsg";
    private static final String PushEventMethod = "OnHuaweiPushEvent";
    private static final String PushStateMethod = "OnHuaweiPushState";
    /**
     * 获取token
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // A missing belongId gives null, and JSONObject.put with a null value leaves that key out
        // of the payload.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, belongId = "+belongId;
        Log.i(TAG,content);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token",token);
            jsonObject.put("belongId", belongId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HWPush.sendMessageToUnity(TokenMethod, jsonObject);
    }

    /**
     * 接收透传消息
     */

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = "-------Receive a Push pass-by message： ";
            // The raw bytes are decoded as UTF-8 and sent as {"message": text}; a decoding or
            // sending failure is caught below.
            String message = new String(msg, "UTF-8");
            content += message;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", message);
            HWPush.sendMessageToUnity(PassbyMessageMethod, jsonObject);
            Log.i(TAG,content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId defaults to 0, which skips cancelling; any other id clears
            // that notification from the status bar.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "--------receive extented notification message: " + extras.getString("pushMsg");
            Log.i(TAG,content);
        }
        // This runs for every event type, not only the two handled above. The event is stored as
        // an object, so Unity receives its toString text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pushMsg",extras.getString("pushMsg"));
            jsonObject.put("event", event);
            HWPush.sendMessageToUnity(PushEventMethod, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // PushReceiver's own event handling runs after Unity has been notified.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean state) {
        try {
            // state true is logged as Connected; Unity receives {"state":true} or {"state":false}.
            String content = "---------The current push status： " + (state ? "Connected" : "Disconnected");
            Log.i(TAG,content);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", state);
            HWPush.sendMessageToUnity(PushStateMethod, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
