/*
 * Holds one task notification as parsed from JSON and converts it field by field into the domain
 * TaskMessageInfo, with taskId linking it to its task.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class TaskMessageResp {
    /**
     * 消息内容
     */
    @SerializedName("content")
    val content: String? = null

    /**
     * 任务id
     */
    @SerializedName("taskId")
    val taskId: Long? = null

    /**
     * 创建时间
     */
    @SerializedName("createdTime")
    val createdTime: DateTime? = null

    /**
     * 是否已查看
     */
    @SerializedName("viewed")
    val viewed: Boolean? = null
}

/**
 * No field is checked, so a missing viewed flag stays null rather than becoming false.
 */
fun TaskMessageResp.toTaskMessageInfo(): TaskMessageInfo =
    TaskMessageInfo(
        taskId = taskId,
        content = content,
        createdTime = createdTime,
        viewed = viewed
    )
