package com.ixvoro.android.kit.core;

import android.content.Context;

/**
 * Test support: the kit keeps the first context it is given (CoreKit.init), and here its singleton
 * outlives the test that gave it; each test points it at its own application, as a fresh process
 * would.
 */
public final class KitContext {
    private KitContext() {
    }

    public static void use(Context context) {
        CoreKit.getInstance().setAppContext(context);
    }
}
