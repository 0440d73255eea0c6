/*
 * Keeps one process-wide NetworkMonitor behind a lazily created singleton and exposes static calls
 * to create it and register callbacks. Call init before addListener, because addListener uses the
 * monitor that only init creates. Repeated init calls keep the first monitor and ignore the new
 * context.
 */
package com.ixvoro.android.netstate;

import android.content.Context;

import com.ixvoro.android.netstate.listener.StateCallback;

/**
 * 网络状态管理
 */

public class NetStateManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NetStateManager instance;

    public NetworkMonitor monitor;

    private NetStateManager() {
    }

    private static NetStateManager getInstance() {
        if (instance == null) {
            synchronized (NetStateManager.class) {
                if (instance == null) {
                    instance = new NetStateManager();
                }
            }
        }
        return instance;
    }


    public static void init(Context context) {
        if (getInstance().monitor == null) {
            getInstance().monitor = new NetworkMonitor(context);
        }
    }

    /**
     * Null callbacks are dropped here and never stored.
     */
    public static void addListener(StateCallback callback) {
        if (callback == null) {
            return;
        }
        getInstance().monitor.addListener(callback);
    }

    /**
     * 初始化+添加监听
     */
    @Deprecated
    public static void initWithListener(Context context, StateCallback callback) {
        init(context);
        addListener(callback);
    }
}
