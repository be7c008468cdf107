/*
 * Stand-in for the Tapjoy SDK's TJVideoListener, which no registry here serves (see Tapjoy).
 */
package com.tapjoy;

public interface TJVideoListener {
    void onVideoStart();

    void onVideoError(int statusCode);

    void onVideoComplete();
}
