/*
 * Stand-in for the coupon (redeem) SDK, its maker's and not served: only the members that
 * WDUtilsESports calls. As a payout stand-in it answers unpaid unless a test allowed the payout.
 */
package com.wudi.coupon;

public abstract class SdkHandler {
    public abstract void onInitialized(boolean ok);

    public abstract String getBalance(String userId);

    public abstract boolean handlerPay(String payOrder, String userId, double amount);

    public abstract boolean handlerReturn(String payOrder, String userId, double amount);

    public abstract void onEvent(String e);
}
