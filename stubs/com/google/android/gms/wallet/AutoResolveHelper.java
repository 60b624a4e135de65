/*
 * Stand-in for the Google Pay API (play-services-wallet), which is not served here: only the
 * members that AppGooglePay calls. As a billing stand-in it answers unpaid.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final String ACTION_PAYMENT_SHEET = "com.google.android.gms.wallet.ACTION_PAYMENT_SHEET";
    public static final String EXTRA_PAYMENT_DATA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest";

    /** Opens the payment sheet for result; its answer reaches the activity's onActivityResult. */
    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(@NonNull Task<T> done) {
                Intent sheet = new Intent(ACTION_PAYMENT_SHEET);
                // Assumes failure; the real helper hands a success straight to onActivityResult.
                sheet.putExtra(EXTRA_PAYMENT_DATA_REQUEST, ((ApiException) done.getException()).getStatusMessage());
                activity.startActivityForResult(sheet, requestCode);
            }
        });
    }
}
