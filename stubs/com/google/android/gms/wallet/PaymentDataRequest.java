/*
 * Stand-in for the Google Pay API (play-services-wallet), which is not served here: only the
 * members that AppGooglePay calls. As a billing stand-in it answers unpaid.
 */
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
