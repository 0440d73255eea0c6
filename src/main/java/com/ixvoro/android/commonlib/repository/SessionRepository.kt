package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager

object SessionRepository {

    /**
     * The service result is discarded, and a null menuKey is passed through as is.
     */
    fun clearSession(menuKey: String?) {
        RemoteServiceManager.getService().clearSysLog(menuKey)
    }
}
