/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which the registry here does
 * not serve. It hands out this install's device token (registration id), made once at random and
 * kept in SharedPreferences, which the app then registers with its own push service (bpush). In
 * place of the push platform's connection, once the app has started (onAppStart) it keeps asking
 * the stand-in push service named by the manifest meta-data UMENG_PUSH_SERVER for the messages
 * sent to that token (GET <server>messages?pushToken=..., answered when one is waiting) and hands
 * each custom message to the app's message handler.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class PushAgent {
    private static volatile PushAgent instance;
    private final SharedPreferences preferences;
    private final Context context;
    private volatile UmengMessageHandler messageHandler;
    private Thread receiver;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("umeng_push_agent", Context.MODE_PRIVATE);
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

    /** Called as the app starts: makes the token if this install has none yet and starts receiving. */
    public void onAppStart() {
        getRegistrationId();
        startReceiving();
    }

    /** The handler that gets the messages received from now on. */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    private synchronized void startReceiving() {
        if (receiver != null) {
            return;
        }
        String server = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            server = metaData == null ? null : metaData.getString("UMENG_PUSH_SERVER");
        } catch (PackageManager.NameNotFoundException ignored) {
            // no settings: nothing to receive from
        }
        if (server == null) {
            return;
        }
        String messagesUrl = server + "messages?pushToken=" + getRegistrationId();
        receiver = new Thread(() -> {
            while (true) {
                try {
                    receive(messagesUrl);
                } catch (Exception e) {
                    Log.d("PushAgent", "no connection to " + messagesUrl + ": " + e);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "PushAgent");
        receiver.setDaemon(true);
        receiver.start();
    }

    /** One wait for messages: hands each custom one to the handler. */
    private void receive(String messagesUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(messagesUrl).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(60_000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONArray messages = new JSONArray(body.toString("UTF-8"));
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            UmengMessageHandler handler = messageHandler;
            if (handler != null && "custom".equals(message.optString("display_type"))) {
                handler.dealWithCustomMessage(context, new UMessage(message));
            }
        }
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
