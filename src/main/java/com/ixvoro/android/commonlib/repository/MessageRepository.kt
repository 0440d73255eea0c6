/*
 * Fetches paged task messages, notices and message-center entries from the remote service and maps
 * each response item into its domain model. Each result is wrapped in a ListInfo together with the
 * response's dataSize. The unread count is passed straight through from the service result, and no
 * state is kept between calls.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.datasource.remote.response.toMessageCenterInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toMessageInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toTaskMessageInfo
import com.ixvoro.android.hsint.core.data.repository.IMessageRepository
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import com.ixvoro.android.hsint.core.domain.model.message.MessageCenterInfo
import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo

object MessageRepository : IMessageRepository {
    override fun getTaskMessages(
        pageIndex: Int,
        pageSize: Int?
    ): ListInfo<TaskMessageInfo> {
        val messages: MutableList<TaskMessageInfo> = ArrayList()

        // A null response or a null dataList both give an empty list; with a null response the
        // count falls back to 0 as well.
        val taskMessageListResp =
            RemoteServiceManager.getService().getTaskMessageList(pageIndex, pageSize)
        val dataList = taskMessageListResp?.dataList
        dataList?.forEach { task ->
            task.toTaskMessageInfo().apply {
                messages.add(this)
            }
        }
        // The count is read from the response's dataSize rather than counted from messages, so it
        // can differ from messages.size.
        return ListInfo(messages, taskMessageListResp?.dataSize ?: 0)
    }

    override fun getUnreadCount(): Int? {
        // Returns null when the result carries no data; no default is applied here.
        return RemoteServiceManager.getService().getUnreadCount().data
    }

    override fun getMessages(pageIndex: Int, pageSize: Int?): ListInfo<MessageInfo> {
        val messages: MutableList<MessageInfo> = ArrayList()

        val messageListResp =
            RemoteServiceManager.getService().getNoticeList(pageIndex, pageSize)
        val dataList = messageListResp?.dataList
        dataList?.forEach { msg ->
            msg.toMessageInfo().apply {
                messages.add(this)
            }
        }
        return ListInfo(
            messages, messageListResp?.dataSize ?: 0
        )
    }

    fun getMessageCenterInfos(): ListInfo<MessageCenterInfo> {
        val messageInfos: MutableList<MessageCenterInfo> = ArrayList()
        // Unlike the two paged methods, this response is dereferenced without a null check; only
        // dataList and dataSize are treated as optional.
        val infosResp = RemoteServiceManager.getService().getMessageCenterInfo()
        infosResp.dataList?.forEach { infoResp ->
            infoResp.toMessageCenterInfo().apply {
                messageInfos.add(this)
            }
        }
        return ListInfo(messageInfos, infosResp.dataSize ?: 0)
    }
}
