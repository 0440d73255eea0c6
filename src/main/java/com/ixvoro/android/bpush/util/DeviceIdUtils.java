/*
 * Supplies a per-install device id, cached in a static field and kept both in SharedPreferences
 * named by the project id and in a text file on external storage. getDeviceId checks the field,
 * then the preferences. Only when both are empty does it start a thread that reads the file or
 * makes a random UUID, saves it to the preferences and reports it. On every path, notifyCallback
 * writes the file if it is absent and then calls the callback. That happens on the caller's thread
 * for cached ids and on the new thread otherwise. BPushManager must be initialized first, since
 * the preferences are found through its context and config.
 */
package com.ixvoro.android.bpush.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.bpush.BPushManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdUtils {

    private static volatile String deviceId;

    public static void getDeviceId(DeviceIdCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readPrefsDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                // File access runs off the calling thread, so in this case the callback fires
                // after getDeviceId has returned.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deviceId = loadOrCreateDeviceId();
                        savePrefsDeviceId(deviceId);
                        notifyCallback(callback);
                    }
                }).start();
            } else {
                notifyCallback(callback);
            }
        } else {
            notifyCallback(callback);
        }
    }

    private static void notifyCallback(final DeviceIdCallback callback) {
        Log.d("DeviceIdUtils", "callback.deviceId:" + deviceId);
        // Recreates the file from the current id when it is missing, e.g. when the id came from
        // the preferences.
        if (!idFile.exists()) {
            writeIdFile();
        }
        if (callback != null) {
            callback.onDeviceId(deviceId);
        }
    }

    public interface DeviceIdCallback {
        void onDeviceId(String deviceId);
    }

    /**
     * Sits in the external storage root rather than in app storage, separate from the preferences
     * copy.
     */
    private static File idFile = new File(Environment.getExternalStorageDirectory(), "bpush.text");

    /**
     * Synchronized so concurrent callers settle on one id; the file's first line is the id, and an
     * empty first line produces a new UUID that is written back at once.
     */
    private synchronized static String loadOrCreateDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        try {
            if (null != idFile.getParentFile() &&
                    !idFile.getParentFile().exists()) {
                idFile.getParentFile().mkdirs();
            }
            FileReader reader = new FileReader(idFile);
            BufferedReader bufferedReader = new BufferedReader(reader);
            deviceId = bufferedReader.readLine();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                writeIdFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Reached with null when the file could not be opened; that new UUID is written later
            // by notifyCallback, which finds the file missing.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }
            return deviceId;
        }
    }


    private static String readPrefsDeviceId() {
        // The preferences file is named by the project id, so each project keeps its own stored
        // id.
        SharedPreferences preferences = BPushManager.getInstance()
                .getContext().getSharedPreferences(
                        BPushManager.getInstance().getConfig().projectId, Context.MODE_PRIVATE);
        return preferences.getString("deviceId", null);
    }

    private static void savePrefsDeviceId(String deviceId) {

        SharedPreferences preferences = BPushManager.getInstance()
                .getContext().getSharedPreferences(
                        BPushManager.getInstance().getConfig().projectId, Context.MODE_PRIVATE);
        preferences.edit().putString("deviceId", deviceId).apply();
    }

    private static void writeIdFile() {
        try {
            FileWriter writer = new FileWriter(idFile);
            writer.write(deviceId);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
