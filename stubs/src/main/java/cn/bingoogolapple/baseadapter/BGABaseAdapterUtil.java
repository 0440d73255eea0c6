/*
 * Stand-in for the BGA base adapter library's utility class (cn.bingoogolapple baseadapter), which
 * the registry here does not serve. Only the member the app calls: the running Application.
 */
package cn.bingoogolapple.baseadapter;

import android.app.Application;

public class BGABaseAdapterUtil {
    private BGABaseAdapterUtil() {
    }

    /** The application of the running process, as the framework's ActivityThread knows it. */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }
}
