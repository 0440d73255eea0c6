package com.ixvoro.android.hsint.core.common

/**
 * What the core asks of the app: messages and the progress indicator. The companion keeps the
 * signed-in user's code (upper case) for the session.
 */
interface AppManager {

    fun showToastMessage(msg: String?)

    fun showProgress(msg: String?)

    fun dismissProgress()

    companion object {
        /**
         * Null until a user signs in or a saved login is loaded.
         */
        @Volatile
        var userCode: String? = null
            private set

        fun setUserCode(code: String?) {
            userCode = code
        }
    }
}
