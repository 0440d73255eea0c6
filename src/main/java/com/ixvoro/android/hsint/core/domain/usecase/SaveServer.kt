/*
 * Stores the given Server as the selected server through the preference repository, on the IO
 * dispatcher, returning whatever selectServer returns.
 */
package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.data.repository.PreferenceRepository
import com.ixvoro.android.hsint.core.domain.model.Server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存服务器.
 */
class SaveServer(
    private val serverRepository: PreferenceRepository,
    private val server: Server
) {
    suspend fun execute() = withContext(Dispatchers.IO) {
        serverRepository.selectServer(server)
    }
}
