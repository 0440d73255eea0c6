package com.ixvoro.android.hsint.core.domain.usecase.message

import com.ixvoro.android.hsint.core.data.repository.IMessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetMessageCount(private val messageRepository: IMessageRepository) {

    /**
     * A missing count reads as 0. Runs on the IO dispatcher, so callers on the main thread are not blocked.
     */
    suspend fun execute(): Int = withContext(Dispatchers.IO) {
        messageRepository.getUnreadCount() ?: 0
    }

}
