package com.ixvoro.android.hsint.core.domain.usecase.message

import com.ixvoro.android.hsint.core.data.repository.MessageRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging is fixed per instance; a null page number reaches the repository unchanged, on the IO
 * dispatcher.
 */
class TaskMessageList(
    private val messageRepository: MessageRepository,
    private val pageSize: Int,
    private val pageNumber: Int?
) {

    suspend fun execute(): ListInfo<TaskMessageInfo> = withContext(Dispatchers.IO) {
        messageRepository.getTaskMessageList(pageSize,pageNumber)
    }
}
