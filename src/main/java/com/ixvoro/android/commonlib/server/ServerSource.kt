package com.ixvoro.android.commonlib.server

import com.ixvoro.android.hsint.core.domain.model.Server

/**
 * Supplies a list of servers and a single server name.
 */
interface ServerSource {
    fun getServers(): List<Server>
    fun getServerName(): String
}
