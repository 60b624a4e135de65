/*
 * Gives one UUID per install. The first construction reads it from preferences, or derives it and
 * stores it there, and getInstance hands that same object to every later caller. A stored value is
 * used before ANDROID_ID is consulted, so the id stays fixed once saved.
 */
package com.wd.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One UUID for the install: made once, from ANDROID_ID when the device has one, else at random,
 * and kept in the app's preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private static DeviceUuidFactory instance;
    private final UUID uuid;

    /**
     * synchronized so threads racing on the first call build only one instance; the context
     * matters only on that first call.
     */
    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context);
        }
        return instance;
    }

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            uuid = UUID.fromString(id);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a name-based MD5 UUID, so one ANDROID_ID always maps to the same
        // UUID; the random one stays stable only because it is saved next.
        uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
        // apply writes in the background; the field already holds the value, so this instance does
        // not wait on the write.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
