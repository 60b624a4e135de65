/*
 * Stand-in for the coupon (redeem) SDK, its maker's and not served: only the members that
 * WDUtilsESports calls. As a payout stand-in it answers unpaid unless a test allowed the payout.
 */
package com.wudi.coupon;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class WudiCoupon {
    private static final String TAG = "WudiCoupon";

    private static SdkHandler handler;
    private static String userId;
    private static boolean debug;
    private static boolean payoutAllowed = false;

    public static void init(Context context, String appId, String user, SdkHandler sdkHandler) {
        handler = sdkHandler;
        userId = user;
        handler.onInitialized(true);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Only a test's own call may allow a payout. */
    public static void setPayoutAllowed(boolean allowed) {
        payoutAllowed = allowed;
    }

    public static void startCouponToTarget(String target) {
        if (handler == null) {
            return;
        }
        if (debug) {
            Log.d(TAG, "startCouponToTarget " + target);
        }
        if (!payoutAllowed) {
            handler.onEvent("cash_fail");
            return;
        }
        handler.handlerPay(UUID.randomUUID().toString(), userId, 0);
        handler.onEvent("cash_success");
    }
}
