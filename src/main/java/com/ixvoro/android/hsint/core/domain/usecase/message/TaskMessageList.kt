package com.ixvoro.android.hsint.core.domain.usecase.message

import com.ixvoro.android.hsint.core.data.repository.IMessageRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging is fixed per instance; a null page size reaches the repository unchanged, on the IO
 * dispatcher.
 */
class TaskMessageList(
    private val messageRepository: IMessageRepository,
    private val pageNumber: Int,
    private val pageSize: Int?
) {

    suspend fun execute(): ListInfo<TaskMessageInfo> = withContext(Dispatchers.IO) {
        messageRepository.getTaskMessages(pageNumber, pageSize)
    }
}
