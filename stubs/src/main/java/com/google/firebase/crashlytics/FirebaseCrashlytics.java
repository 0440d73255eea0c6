// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which the Maven
// registry does not serve. A plain stand-in: nothing is sent anywhere, each recorded exception is
// written to the Android log under the tag "FirebaseCrashlytics". Only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the exception (message and stack trace) as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception recorded", throwable);
    }
}
