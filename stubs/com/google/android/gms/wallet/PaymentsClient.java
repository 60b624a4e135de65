/*
 * Stand-in for the Google Pay API (play-services-wallet), which is not served here: only the
 * members that AppGooglePay calls. As a billing stand-in it answers unpaid.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {

    /** Not ready to pay on this device. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        // Always false; the real client asks Play services.
        return Tasks.forResult(false);
    }

    /** Every payment needs the buyer on the payment sheet: the task fails with that resolution. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, request.toJson())));
    }
}
