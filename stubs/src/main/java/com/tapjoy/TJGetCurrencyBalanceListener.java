/*
 * Stand-in for the Tapjoy SDK's TJGetCurrencyBalanceListener, which no registry here serves (see Tapjoy).
 */
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
