/*
 * Connects a Unity app to the Huawei push client and reports each connection change to a Unity
 * scene as JSON. initHuaweiPush builds and connects one shared HuaweiApiClient, and its callbacks
 * send a message to Unity and then, once connected, request a push token. The client and the name
 * of the receiving Unity object are static state shared by every method. Call setReceiverObject
 * before initHuaweiPush so the callbacks know which object to address. The later public calls each
 * return after a log line unless the client exists and is connected; otherwise they pass the
 * request on to HuaweiPushApi.
 */
package com.netease.hwpushwrapper;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPush {

    static final String TAG = "NIM-HUAWEIPUSH";
    /**
     * Names of the Unity methods called on the receiver object; each connection callback below
     * pairs one of these with its JSON payload, so they must match the Unity script.
     */
    static final String ConnectedMethod = "OnHuaweiPushConnected";
    static final String ConnectionFailedMethod = "OnHuaweiPushConnectionFailed";
    static final String ConnectionSuspendedMethod = "OnHuaweiPushConnectionSuspended";
    /**
     * Null until initHuaweiPush runs, and replaced by a new client on each call to it; every other
     * method reads it and first checks that it is non-null and connected.
     */
    private static HuaweiApiClient mClient;
    private static String receiverObjectName;

    enum HuaweiPushEvent {
        Connected,
        ConnectionFailed,
        ConnectionSuspended,
    }

    //设置Receiver对象名称
    public static void setReceiverObject(String objName) {
        Log.i(TAG, "setReceiverObject: " + objName);
        receiverObjectName = objName;
    }

    //发送消息至 Unity
    public static void sendMessageToUnity(String method, JSONObject jsonObject) {
        // Turns the payload into text and calls the named method on the object stored by
        // setReceiverObject. PushBroadcastReceiver also sends its token, message, event and state
        // payloads through here.
        UnityPlayer.UnitySendMessage(receiverObjectName, method, jsonObject.toString());
    }

    /**
     * huawei push初始化，成功后获取token
     */
    public static void initHuaweiPush(Context context) {
        Log.i(TAG, "---- init Huawei Push ----");
        // The listeners registered here run only after connect() below, so they read the static
        // mClient rather than a local.
        mClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "onConnected, IsConnected: " + mClient.isConnected());
                        // Unity receives {"connection":true} on OnHuaweiPushConnected.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("connection",true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendMessageToUnity(ConnectedMethod, jsonObject);
                        // 必须连接上HuaweiApiClient才能够调用HuaweiPushApi相关接口。
                        getToken();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // disconnect
                        Log.i(TAG, "onConnectionSuspended, cause: " + cause + ", IsConnected: " + mClient.isConnected());
                        // The suspension cause is passed through unchanged: cause 2 gives
                        // {"connection":false,"error":2}.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("connection",false);
                            jsonObject.put("error",cause);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendMessageToUnity(ConnectionSuspendedMethod, jsonObject);
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    /**
                     * HuaweiApiClient 连接失败回调
                     * @param connectionResult 连接失败的错误结果。
                     */
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // print error code
                        Log.i(TAG, "connect failed，error code：" + connectionResult.getErrorCode());
                        // The payload has the same shape as on suspension, but carries the
                        // ConnectionResult error code and goes to OnHuaweiPushConnectionFailed.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("connection",false);
                            jsonObject.put("error",connectionResult.getErrorCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendMessageToUnity(ConnectionFailedMethod, jsonObject);
                        HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
                        int errorCode = connectionResult.getErrorCode();
                        if (huaweiApiAvailability.isUserResolvableError(errorCode)) {
                        }
                    }
                })
                .build();

        // Starts the connection; its outcome arrives later in one of the callbacks above.
        mClient.connect();
    }

    /**
     * 获取华为推送Token
     * 必须成功连接上HuaweiApiClient才能调用该方法
     */
    private static void getToken() {
        // getToken is called only from onConnected, so this guard mainly covers a client that has
        // dropped since then.
        if (mClient == null || !mClient.isConnected()) {
            Log.i(TAG, "get huawei token failed，HuaweiApiClient not connected");
            return;
        }
        Log.i(TAG, "begin get huawei push token");
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mClient);
        // The callback only logs the request status. The token that reaches Unity is sent from
        // PushBroadcastReceiver.onToken.
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                Status status = result.getStatus();
                Log.i(TAG, "get token result:" + status.toString());
            }
        });
    }

    /**
     * 获取Push状态，开启或关闭
     */
    public static void getPushStatus() {
        if (mClient == null || !mClient.isConnected()) {
            Log.i(TAG, "get huawei push state failed，HuaweiApiClient not connected");
            return;
        }
        // The getPushState call runs on a new thread, not the caller's, and its return value is
        // not kept here. Push state reaches Unity only through PushBroadcastReceiver.onPushState.
        new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "begin to get huawei push status");
                HuaweiPush.HuaweiPushApi.getPushState(mClient);
            }
        }.start();
    }

    /**
     * 接收或拒绝接收透传消息
     * @param enable true 允许push透传消息，false 拒绝push透传消息
     */
    public static void setReceiveNormalMsg(boolean enable) {
        if (mClient == null || !mClient.isConnected()) {
            Log.i(TAG, "设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            return;
        }
        if (enable) {
            // 接收push透传消息
            Log.i(TAG, "允许应用接收push透传消息");
        } else {
            // 禁止push透传消息
            Log.i(TAG, "禁止应用接收push透传消息");
        }
        // true allows pass-through messages and false refuses them; the branch above only chooses
        // the log line.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient,enable);
    }

    /**
     * 接收或拒绝接收通知栏消息
     * @param enable true 允许接收push通知栏消息，false 拒绝接收push通知栏消息
     */
    private static void setReceiveNotifyMsg(boolean enable) {
        if (mClient == null || !mClient.isConnected()) {
            Log.i(TAG, "设置是否接收push通知消息失败，原因：HuaweiApiClient未连接");
            return;
        }
        if (enable) {
            Log.i(TAG, "允许应用接收push通知栏消息");
        } else {
            Log.i(TAG, "禁止应用接收push通知栏消息");
        }
        // Uses the same guard-then-forward pattern for notification-bar messages. Because the
        // method is private, only code in this class can call it.
        HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient,enable);
    }
}
