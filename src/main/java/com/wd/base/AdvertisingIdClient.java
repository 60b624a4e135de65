/*
 * Fetches the advertising id by binding to Google Play services' id service, waiting on a latch
 * for the binder, then sending one raw binder transaction and reading the string reply. The
 * calling thread blocks for up to BIND_TIMEOUT_SECONDS while the connection callback stores the
 * binder in a one-slot array and releases the latch. Once the bind succeeds, the service is
 * unbound on every path.
 */
package com.wd.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' id service over its binder.
 * It blocks, so it must not run on the main thread.
 */
public class AdvertisingIdClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String INTERFACE_TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Transaction code the id service answers with the id string; the request must carry
     * INTERFACE_TOKEN first.
     */
    private static final int TRANSACTION_GET_ID = 1;
    private static final long BIND_TIMEOUT_SECONDS = 10;

    public static String getGoogleAdId(Context context) throws Exception {
        // onServiceConnected is delivered on the main looper, so blocking that thread on the latch
        // would only end in the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // A one-element array lets the anonymous connection hand the binder back to this method;
        // countDown after the write makes it visible to the waiting thread.
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // False means nothing matched the intent and nothing is bound, so this throw comes before
        // the try whose finally unbinds.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services not available");
        }
        try {
            // Ends after 10 seconds without a connection; a connection that delivers a null binder
            // also fails here, and the finally still unbinds.
            if (!connected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS) || binder[0] == null) {
                throw new IllegalStateException("No advertising id service");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(INTERFACE_TOKEN);
                binder[0].transact(TRANSACTION_GET_ID, data, reply, 0);
                // readException rethrows an exception the service wrote into the reply, so
                // readString only runs on a normal reply.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // In finally so the connection is released whether the read succeeded, timed out or
            // threw.
            context.unbindService(connection);
        }
    }
}
