/*
 * Carries one message record parsed from JSON and maps it into the domain MessageInfo. No field is
 * checked or given a default, so nulls from the response pass straight through.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and starts as null, so a JSON key absent from the response leaves it
 * null.
 */
class MessageInfoResp {
    /**
     * 用户号
     */
    @SerializedName("userId")
    val userId: Long? = null

    /**
     * 消息标题
     */
    @SerializedName("title")
    val title: String? = null

    /**
     * 消息内容
     */
    @SerializedName("content")
    val content: String? = null

    /**
     * 消息类型
     */
    @SerializedName("type")
    val type: MessageInfo.MessageType? = null

    /**
     * 是否可复制
     */
    @SerializedName("copy")
    val copy: Boolean? = null

    /**
     * 跳转用户
     */
    @SerializedName("userInfo")
    val userInfo: String? = null

    /**
     * 相关信息
     */
    @SerializedName("relationMsg")
    val relationMsg: String? = null

    /**
     * 发送时间
     */
    @SerializedName("sendTime")
    val sendTime: String? = null

    /**
     * 关联用户信息，用于分组消息
     */
    @SerializedName("relationUserInfos")
    val relationUserInfos : List<String> ? = null
}

/**
 * The nine fields map one to one by name, and the type enum arrives already parsed on the
 * response.
 */
fun MessageInfoResp.toMessageInfo(): MessageInfo = MessageInfo(
    userId = userId,
    title = title,
    content = content,
    type = type,
    copy = copy,
    userInfo = userInfo,
    relationMsg = relationMsg,
    sendTime = sendTime,
    relationUserInfos = relationUserInfos
)
