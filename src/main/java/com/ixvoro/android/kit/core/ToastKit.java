/*
 * Shows a short Toast for a text, moving the call onto the main thread when needed, and keeps the
 * last Toast so that a new one cancels the one still on screen.
 */
package com.ixvoro.android.kit.core;

import android.content.Context;
import android.widget.Toast;

import java.util.concurrent.Callable;

/**
 * Toast统一管理.
 *
 * @see Toast
 */
public class ToastKit extends CoreKit {
    ToastKit() {
    }

    /**
     * 显示Toast信息提示.
     *
     * @param text 显示的字符串.
     */
    public void showToast(final Context context, final String text) {
        // A null context or empty text shows nothing.
        if (isNull(context) || isEmpty(text)) {
            return;
        }

        // Off the main thread the toast is posted to the main Handler, and the method returns
        // before it is shown.
        if (!getThreadKit().isMainThread()) {
            getThreadKit().post(new Runnable() {
                @Override
                public void run() {
                    displayToast(context, text);
                }
            });

            return;
        }

        displayToast(context, text);
    }

    public void showToast(final String text) {
        showToast(getAppContext(), text);
    }

    private Toast displayToast(final Context context, final String text) {
        return callSafely(new Callable<Toast>() {
            @Override
            public Toast call() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }

                Context appContext = getAppContext();
                // The application context is preferred, and the passed context is used only when
                // that is null.
                appContext = appContext == null ? context : appContext;

                toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                // A gravity of 0 keeps the Toast's default position.
                if (gravity != 0) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }

                toast.show();

                return toast;
            }
        });
    }

    private int gravity;
    private int xOffset;
    private int yOffset;
    private Toast toast;
}
