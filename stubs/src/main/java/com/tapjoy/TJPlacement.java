/*
 * Stand-in for the Tapjoy SDK's TJPlacement (see Tapjoy). A request makes the content available
 * and tells the listener on the main looper; showing it plays it through the video listener and
 * dismisses it, which uses it up.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentAvailable = false;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        Log.i(Tapjoy.TAG, "requestContent: " + name);
        Tapjoy.MAIN.post(new Runnable() {
            @Override
            public void run() {
                contentAvailable = true;
                listener.onRequestSuccess(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    /**
     * Content is shown even when none is available, unlike the real SDK, which shows only ready
     * content.
     */
    public void showContent() {
        Log.i(Tapjoy.TAG, "showContent: " + name);
        contentAvailable = false;
        Tapjoy.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                if (Tapjoy.videoListener != null) {
                    Tapjoy.videoListener.onVideoStart();
                    Tapjoy.videoListener.onVideoComplete();
                }
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
