package com.ixvoro.android.hsint.core.data.repository

import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo

/**
 * Notices and to-do messages, paged by page number (from 1) and page size.
 */
interface IMessageRepository {
    fun getTaskMessages(pageIndex: Int, pageSize: Int?): ListInfo<TaskMessageInfo>

    fun getUnreadCount(): Int?

    fun getMessages(pageIndex: Int, pageSize: Int?): ListInfo<MessageInfo>
}
