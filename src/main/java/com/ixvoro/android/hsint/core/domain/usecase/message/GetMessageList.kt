package com.ixvoro.android.hsint.core.domain.usecase.message

import com.ixvoro.android.hsint.core.data.repository.MessageRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging is fixed at construction, so each page needs a new instance; a null page number is passed
 * on as is.
 */
class GetMessageList(
    private val messageRepository: MessageRepository,
    private val pageSize: Int,
    private val pageNumber: Int?) {

    suspend fun execute(): ListInfo<MessageInfo> = withContext(Dispatchers.IO) {
        messageRepository.getMessageList(pageSize, pageNumber)
    }
}
