/*
 * Stand-in for the Google Pay API (play-services-wallet), which is not served here: only the
 * members that AppGooglePay calls. As a billing stand-in it answers unpaid.
 */
package com.google.android.gms.wallet;

import android.content.Intent;

/** What the payment sheet hands back in its result intent. */
public final class PaymentData {
    public static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
