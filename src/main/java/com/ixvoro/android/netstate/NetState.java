package com.ixvoro.android.netstate;

import android.net.ConnectivityManager;

/**
 * 网络状态名称: maps the type NetworkMonitor detects to the name its listeners receive.
 */
public final class NetState {

    private NetState() {
    }

    /**
     * -1 no network, 1 Wi-Fi (ConnectivityManager.TYPE_WIFI), 2/3/4 the 2G/3G/LTE groups, 5 any
     * other mobile subtype.
     */
    public static String getName(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case 5:
                return "MOBILE";
            default:
                return "NONE";
        }
    }
}
