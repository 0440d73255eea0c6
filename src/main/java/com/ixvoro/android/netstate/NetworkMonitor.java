/*
 * Turns system connectivity changes into state-name callbacks delivered on the main thread. The
 * constructor subscribes to changes: on API 24 and later through a ConnectivityManager network
 * request, and before that through a CONNECTIVITY_ACTION broadcast receiver. Every event calls
 * refresh, which re-reads the active network, stores its code in networkType, maps it to a name
 * via NetState.getName and posts that name to each registered callback. addListener and refresh
 * share the listener map under the instance lock.
 */
package com.ixvoro.android.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvoro.android.netstate.listener.StateCallback;

import java.util.WeakHashMap;

/**
 * 网络状态 监听器
 */
final class NetworkMonitor {

    /**
     * Holds the application context, so the long-lived monitor and its receiver do not keep an
     * Activity alive.
     */
    private Context context;
    // 当前网络状态
    private volatile int networkType = -1;
    // 监听的集合
    private final WeakHashMap<StateCallback, Boolean> listeners = new WeakHashMap<>();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread the connectivity
     * event arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    NetworkMonitor(Context context) {
        // 持有对象
        this.context = context.getApplicationContext();
        // Either path ends in refresh, and nothing calls refresh here, so listeners hear nothing
        // until the first connectivity event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 监听网络状态
            getConnectivityManager().requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    refresh();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    refresh();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    refresh();
                }
            });
        } else {
            // 动态注册广播和接收广播
            this.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refresh();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Returns ConnectivityManager.TYPE_WIFI for a connected and available Wi-Fi network. For a
     * connected and available mobile network it returns 2, 3 or 4 by subtype group, or 3 or 5 by
     * subtype name for other subtypes. It returns -1 for no network, a missing manager, an
     * unavailable network or any other connection type.
     */
    private int detectNetworkType() {

        ConnectivityManager manager = getConnectivityManager();
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // WiFi网络
                return networkInfo.isAvailable() ? ConnectivityManager.TYPE_WIFI : -1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络
                if (networkInfo.isAvailable()) {
                    String networkTypeName = networkInfo.getSubtypeName();
                    // Example: an LTE subtype returns 4. An unlisted subtype named "WCDMA" falls
                    // to default and returns 3, while an unlisted subtype with any other name
                    // returns 5.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return 2;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return 3;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;

                        default:
                            if (networkTypeName.equalsIgnoreCase("TD-SCDMA") || networkTypeName.equalsIgnoreCase("WCDMA") || networkTypeName.equalsIgnoreCase("CDMA2000")) {
                                return 3;
                            } else {
                                return 5;
                            }
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Map keys are weakly held, so a callback stays registered only while the caller keeps another
     * reference to it. Adding the same callback twice leaves one entry. Synchronized with refresh,
     * so iteration never meets a concurrent insert.
     */
    synchronized void addListener(StateCallback callback) {
        listeners.put(callback, true);
    }

    /**
     * 通知网络状态发生了变化
     */
    private void notifyListener(final StateCallback callback, final String state) {
        // The state string is captured for each post, so each queued Runnable delivers the name
        // computed by its own refresh, even if a later refresh has already run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStateChanged(state);
            }
        });
    }

    /**
     * Runs on the connectivity callback or receiver thread. Synchronized so that detection, the
     * networkType write and the pass over listeners form one step per event.
     */
    synchronized void refresh() {
        networkType = detectNetworkType();
        String state = NetState.getName(networkType);
        // 2.通知
        for (StateCallback callback : listeners.keySet()) {
            notifyListener(callback, state);
        }
    }


    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
