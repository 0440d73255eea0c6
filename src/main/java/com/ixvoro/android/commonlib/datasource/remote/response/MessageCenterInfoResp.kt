/*
 * Holds one message-centre entry as parsed from JSON, with each field keyed by its
 * @SerializedName, and converts it field by field into the domain MessageCenterInfo.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.message.MessageCenterInfo
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class MessageCenterInfoResp {
    /**
     * 消息类型
     */
    @SerializedName("messageType")
    val messageType: MessageCenterInfo.MessageType? = null

    /**
     * 消息内容（包括内容标题）
     */
    @SerializedName("content")
    val content: String? = null

    /**
     * 消息创建日期
     */
    @SerializedName("createdTime")
    val createdTime: DateTime? = null

    /**
     * 是否已拉取过
     */
    @SerializedName("viewed")
    val viewed: Boolean? = null
}

/**
 * Copies every field unchanged, so a key missing from the JSON stays null in the domain object.
 */
fun MessageCenterInfoResp.toMessageCenterInfo() =
    MessageCenterInfo(
        messageType = messageType,
        createdTime = createdTime,
        content = content,
        viewed = viewed
    )
