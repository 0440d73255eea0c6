package com.ixvoro.android.hsint.core.domain.usecase.message

import com.ixvoro.android.hsint.core.data.repository.IMessageRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging is fixed at construction, so each page needs a new instance; a null page size is passed
 * on as is.
 */
class GetMessageList(
    private val messageRepository: IMessageRepository,
    private val pageNumber: Int,
    private val pageSize: Int?) {

    suspend fun execute(): ListInfo<MessageInfo> = withContext(Dispatchers.IO) {
        messageRepository.getMessages(pageNumber, pageSize)
    }
}
