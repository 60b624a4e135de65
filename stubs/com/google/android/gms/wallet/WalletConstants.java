/*
 * Stand-in for the Google Pay API (play-services-wallet), which is not served here: only the
 * members that AppGooglePay calls. As a billing stand-in it answers unpaid.
 */
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;
}
