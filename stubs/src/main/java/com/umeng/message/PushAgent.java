/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which the registry here does
 * not serve. It connects to no push platform and delivers no messages: it only hands out this
 * install's device token (registration id), made once at random and kept in SharedPreferences,
 * which the app then registers with its own push service (bpush).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static volatile PushAgent instance;
    private final SharedPreferences preferences;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("umeng_push_agent", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) {
                    instance = new PushAgent(context);
                }
            }
        }
        return instance;
    }

    /** Called as the app starts: makes the token if this install has none yet. */
    public void onAppStart() {
        getRegistrationId();
    }

    /** The device token of this install. */
    public synchronized String getRegistrationId() {
        String token = preferences.getString("registration_id", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", token).apply();
        }
        return token;
    }
}
