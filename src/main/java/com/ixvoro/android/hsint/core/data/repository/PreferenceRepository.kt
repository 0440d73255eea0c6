package com.ixvoro.android.hsint.core.data.repository

import com.ixvoro.android.hsint.core.domain.model.Server
import com.ixvoro.android.hsint.core.storage.preference.IntPreference

/**
 * The server list and the saved server choice.
 */
interface PreferenceRepository {
    /**
     * Id of the saved server, -1 while none is saved.
     */
    fun getSelectedServerSetting(): IntPreference

    fun getServerList(): List<Server>

    /**
     * Uses the server from now on and saves the choice.
     */
    fun selectServer(server: Server)
}
