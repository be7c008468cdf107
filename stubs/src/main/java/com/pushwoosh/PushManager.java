/*
 * Stand-in for Pushwoosh's PushManager. The served Pushwoosh SDK registers through Google Cloud
 * Messaging, which no registry here serves, and through the Pushwoosh server, which can't be had.
 * Here registering makes this device's id itself and announces it the way the SDK does: a
 * broadcast of <package>.com.pushwoosh.REGISTER_BROAD_CAST_ACTION with the extra REGISTER_EVENT.
 */
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "Pushwoosh";
    private static PushManager instance;

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void onStartup(Context context) {
        Log.i(TAG, "onStartup: " + context.getPackageName());
    }

    public void registerForPushNotifications() {
        SharedPreferences preferences = context.getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        final Intent intent = new Intent(context.getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION");
        intent.putExtra("REGISTER_EVENT", deviceId);
        Log.i(TAG, "registered: " + deviceId);
        // The answer comes later, as the server's would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
