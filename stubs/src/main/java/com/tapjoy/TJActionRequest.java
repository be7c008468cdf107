/*
 * Stand-in for the Tapjoy SDK's TJActionRequest, which no registry here serves (see Tapjoy).
 */
package com.tapjoy;

public interface TJActionRequest {
}
