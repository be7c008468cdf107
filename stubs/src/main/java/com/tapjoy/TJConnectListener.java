/*
 * Stand-in for the Tapjoy SDK's TJConnectListener, which no registry here serves (see Tapjoy).
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
