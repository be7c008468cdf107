/*
 * Stand-in for the Tapjoy SDK's TJError, which no registry here serves (see Tapjoy).
 */
package com.tapjoy;

public class TJError {
    public String message;
}
