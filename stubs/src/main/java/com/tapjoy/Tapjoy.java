/*
 * Stand-in for the Tapjoy SDK, which no registry here serves; its ad server can't be had.
 * Connecting answers later on the main looper. The virtual currency is a ledger on this device
 * that starts at 0: only awardCurrency, which a test calls in the server's place, credits it.
 * Placements (TJPlacement) always have content once requested.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    static final String TAG = "Tapjoy";
    private static final String CURRENCY_NAME = "coins";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static int balance = 0;
    static TJVideoListener videoListener;

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        Log.i(TAG, "connect: " + sdkKey);
        // The stub always succeeds and ignores the key and flags, while the real SDK can call
        // onConnectFailure.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "session start: " + activity.getLocalClassName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "session stop: " + activity.getLocalClassName());
    }

    public static void setVideoListener(TJVideoListener listener) {
        videoListener = listener;
    }

    public static synchronized void awardCurrency(int amount) {
        balance += amount;
    }

    public static synchronized void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        // The stub answers at once on the caller's thread, where the real SDK replies after a
        // server request.
        listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
    }

    public static synchronized void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low: " + balance);
        } else {
            balance -= amount;
            listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
        }
    }
}
