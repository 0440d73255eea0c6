/*
 * Keeps the server choice consistent across several places. The list of servers comes from
 * RemoteServiceManager. Selecting a server pushes it to the remote service manager, the update
 * manager, the saved preference and ApiConfig's base URL. All preferences here share one storage,
 * read from DatabaseAccess when the object is first used.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.capture.UpdateManager
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess
import com.ixvoro.android.commonlib.datasource.remote.ApiConfig
import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.hsint.core.data.repository.PreferenceRepository
import com.ixvoro.android.hsint.core.storage.preference.BooleanPreference
import com.ixvoro.android.hsint.core.storage.preference.IntPreference
import com.ixvoro.android.hsint.core.storage.preference.LongPreference
import com.ixvoro.android.hsint.core.domain.model.Server

object ServerRepository : PreferenceRepository {
    private val storage = DatabaseAccess.getPreferences()

    /**
     * Builds a new IntPreference on every call, each bound to the same key; -1 is read before any
     * server has been saved.
     */
    override fun getSelectedServerSetting(): IntPreference =
        IntPreference(
            storage = storage,
            key = "selected_server",
            defaultValue = -1
        )

    override fun getServerList(): List<Server> {
        return RemoteServiceManager.servers
    }

    override fun selectServer(server: Server) {
        RemoteServiceManager.setServer(server)
        UpdateManager.setServerUrl(server.updateUrl)
        // Persists the server id so the choice can be read back later through
        // getSelectedServerSetting.
        getSelectedServerSetting().set(server.id)
        ApiConfig.getInstance().setBaseUrl(server.baseUrl)
    }

    /**
     * Reads -1 when no original user id has been stored.
     */
    fun getOriginalUserIdSetting(): LongPreference {
        return LongPreference(
            storage = storage,
            key = "original_userId",
            defaultValue = -1L
        )
    }

    fun getX5WebViewSetting(): BooleanPreference {
        return BooleanPreference(storage, "x5webview_enable", false)
    }
}
