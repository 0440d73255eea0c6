/*
 * Stand-in for the OAID device-identifier library (com.github.gzuliyujiang.oaid), which the
 * registry here does not serve. It reads no vendor advertising id: getClientId() hands out this
 * install's client id, a random UUID made on first use and kept in the app's SharedPreferences
 * (in memory only while no application is running yet), so it stays the same across restarts.
 */
package com.github.gzuliyujiang.oaid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifier {
    private static final String PREFERENCES = "oaid_device_identifier";
    private static final String KEY_CLIENT_ID = "client_id";

    private static volatile String clientId;

    private DeviceIdentifier() {
    }

    public static String getClientId() {
        if (clientId == null) {
            synchronized (DeviceIdentifier.class) {
                if (clientId == null) {
                    clientId = loadOrCreate();
                }
            }
        }
        return clientId;
    }

    private static String loadOrCreate() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return UUID.randomUUID().toString();
        }
        SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String saved = preferences.getString(KEY_CLIENT_ID, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_CLIENT_ID, saved).apply();
        }
        return saved;
    }
}
