/*
 * Forwards log calls to android.util.Log under the caller's tag. debug and logException are
 * aliases that delegate to d and to error with the throwable.
 */
package com.ixvoro.android.hsint.core.util.log

import android.util.Log

/**
 * The app's one log: every message goes to the Android log under its tag.
 */
object Logger {

    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        Log.d(tag, msg, throwable)
    }

    fun i(tag: String, msg: String, throwable: Throwable? = null) {
        Log.i(tag, msg, throwable)
    }

    fun debug(tag: String, msg: String) = d(tag, msg)

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun warn(tag: String, throwable: Throwable) {
        Log.w(tag, throwable)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }

    fun error(tag: String, throwable: Throwable) {
        // The throwable's own message is used as the log text; Log still prints the stack trace.
        Log.e(tag, throwable.message, throwable)
    }

    fun logException(tag: String, throwable: Throwable) = error(tag, throwable)
}
