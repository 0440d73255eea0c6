/*
 * Holds one reply to a consultation as parsed from JSON. It carries the ids that link it to its
 * question, its replier and its parent reply, plus the text, the time and the attachments.
 * toReplayInfo in QuestionInfoResp.kt converts it and supplies the replier's names.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * Instances arrive nested in ReplayUserInfoResp.adviceReplyDtoList, so each reply belongs to one
 * replier.
 */
class ReplayInfoResp {
    /**
     * 咨询id
     */
    @SerializedName("id")
    val id: Long? = null

    /**
     * 提问项id
     */
    @SerializedName("adviceId")
    val adviceId: Long? = null

    /**
     * 回复人id
     */
    @SerializedName("adviceUserId")
    val adviceUserId: Long? = null

    /**
     * 回复内容
     */
    @SerializedName("replyContent")
    val replyContent: String? = null

    /**
     * 回复时间
     */
    @SerializedName("replyTime")
    val replyTime: DateTime? = null

    /**
     * 回复父类id
     */
    @SerializedName("parentId")
    val parentId: Long? = null

    /**
     * 统一图片地址数组
     */
    @SerializedName("attachmentVos")
    val attachmentVos: List<Attachment>? = null
}
