// Stand-in for the HMS SDK's client and for HMS Core on the device (no registry serves them): it
// connects when the package com.huawei.hwid is installed, and is suspended when that package goes.
package com.huawei.hms.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    public static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores api, which the real builder adds to the client.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    private final Builder builder;
    private volatile boolean connected;

    private HuaweiApiClient(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    /** Answers later on the main looper, as HMS Core does. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                builder.context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                return;
            }
            connected = true;
            IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            removed.addDataScheme("package");
            builder.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (connected && HMS_CORE_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
                        connected = false;
                        builder.callbacks.onConnectionSuspended(ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
                    }
                }
            }, removed);
            builder.callbacks.onConnected();
        });
    }

    public boolean isConnected() {
        return connected;
    }
}
