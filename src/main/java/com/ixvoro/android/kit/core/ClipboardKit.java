/*
 * Copies plain text to the system clipboard through a ClipboardManager that is fetched once and
 * then cached in the kit, and reports whether the Android version is at least API 24 or API 26.
 */
package com.ixvoro.android.kit.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.Callable;

public class ClipboardKit extends CoreKit {
    ClipboardKit() {
    }

    /**
     * Returns true only when the callable runs to its end and returns TRUE; any other result from
     * callSafely, such as null, compares unequal and gives false.
     */
    public boolean copyText(final Context context, final CharSequence text) {
        return callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ClipboardManager manager = getClipboardManager(context);
                manager.setPrimaryClip(ClipData.newPlainText("", text));

                return true;
            }
        }) == Boolean.TRUE;
    }

    //region ClipboardManager region.
    private ClipboardManager clipboardManager;

    /**
     * 获取{@link ClipboardManager}系统级服务.
     */
    public ClipboardManager getClipboardManager(Context context) {
        // The context is used only on the first call; later calls return the cached manager
        // whatever context they pass.
        if (isNull(clipboardManager)) {
            context = resolveContext(context);

            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    //endregion

    /**
     * Return whether the build version is at least Nougat Android 7.0+.
     */
    public boolean isAtLeastApi24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public boolean isAtLeastApi26() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
