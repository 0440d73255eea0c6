package com.ixvoro.android.commonlib.server

import com.ixvoro.android.hsint.core.domain.model.Server

/**
 * Supplies a list of servers, a single server name and the region's natCode (the X-Nat header).
 */
interface ServerSource {
    fun getServers(): List<Server>
    fun getServerName(): String
    fun getNatCode(): String
}
