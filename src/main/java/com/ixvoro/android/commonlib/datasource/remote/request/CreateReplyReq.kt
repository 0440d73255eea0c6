package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 回复提问
 */
data class CreateReplyReq(
    /**
     * 问题ID
     */
    @SerializedName("adviceId")
    val adviceId: Long? = null,

    /**
     * 回复ID
     */
    @SerializedName("replyId")
    val replyId: Long? = null,

    /**
     * 回复内容
     */
    @SerializedName("replyContent")
    val replyContent: String? = null,

    /**
     * 回复附件
     */
    @SerializedName("attachmentDTOList")
    val attachmentDTOList: List<Attachment>? = null
) : Serializable
