package com.ixvoro.android.netstate.listener;

/**
 * 网络状态回调
 */

public interface StateCallback {
    /**
     * Called on the main thread with the name of the new network state.
     */
    void onStateChanged(String state);
}
