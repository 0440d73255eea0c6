package com.ixvoro.android.netstate;

/**
 * Holds the integer id of the app_name string resource; the class cannot be instantiated.
 */
public final class R$string {

    private R$string() {
    }

    public static final int app_name = 2131755035;
}
