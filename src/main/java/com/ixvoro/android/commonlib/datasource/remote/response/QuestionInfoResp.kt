/*
 * Converts a consultation question and its replies from the response model into domain objects.
 * toQuestionInfo maps the question, turns each attachment into its URL string and calls
 * toReplayUserInfo for each replier. That function calls toReplayInfo for each of the replier's
 * replies and passes the replier's login name and name down, so every reply carries them. Null
 * lists on the response become empty lists in the result.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo
import com.ixvoro.android.hsint.core.domain.model.question.ReplayInfo
import com.ixvoro.android.hsint.core.domain.model.question.ReplayUserInfo
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class QuestionInfoResp {
    /**
     * 咨询id
     */
    @SerializedName("id")
    val id: Long? = null

    /**
     * 会话
     */
    @SerializedName("topic")
    val topic: String? = null

    /**
     * 所属机构
     */
    @SerializedName("orgName")
    val orgName: String? = null

    /**
     * 提问时间
     */
    @SerializedName("adviceTime")
    val adviceTime: DateTime? = null

    /**
     * 提问内容
     */
    @SerializedName("content")
    val content: String? = null

    /**
     * 提问人号码
     */
    @SerializedName("userLoginName")
    val userLoginName: String? = null

    /**
     * 提问人姓名
     */
    @SerializedName("userName")
    val userName: String? = null

    /**
     * 咨询状态
     */
    @SerializedName("status")
    val status: QuestionInfo.QuestionStatus? = null

    /**
     * 照片地址列表
     */
    @SerializedName("attachmentVos")
    val attachmentVos: List<Attachment>? = null

    /**
     * 回复人列表
     */
    @SerializedName("adviceUserVos")
    val adviceUserRespDtoList: List<ReplayUserInfoResp>? = null
}

fun QuestionInfoResp.toQuestionInfo(): QuestionInfo {
    return QuestionInfo(
        id = id,
        topic = topic,
        orgName = orgName,
        adviceTime = adviceTime,
        content = content,
        userLoginName = userLoginName,
        userName = userName,
        urlList = ArrayList<String>().apply {
            // Keeps only each attachment's url. A null attachment list gives an empty list, but an
            // attachment with a null url throws NullPointerException.
            attachmentVos?.forEach { add(it.url!!) }
        },
        status = status,
        adviceUserRespDtoList = ArrayList<ReplayUserInfo>().apply {
            // Here adviceUserRespDtoList resolves to the response's property, because the
            // ArrayList receiver of apply has no member of that name.
            adviceUserRespDtoList?.forEach { add(it.toReplayUserInfo()) }
        }
    )
}

fun ReplayUserInfoResp.toReplayUserInfo(): ReplayUserInfo {
    return ReplayUserInfo(
        id = id,
        userLoginName = userLoginName,
        userName = userName,
        replyStatus = replyStatus,
        adviceReplyDtoList = ArrayList<ReplayInfo>().apply {
            // Each reply is stamped with this replier's userLoginName and userName, which
            // ReplayInfoResp lacks. For example, a replier with two replies yields two ReplayInfo
            // entries that carry the same name.
            adviceReplyDtoList?.forEach { add(it.toReplayInfo(userLoginName, userName)) }
        },
        remainReplyTimes = remainReplyTimes
    )
}

/**
 * userLoginName and userName come from the caller, because the reply record has no name fields of
 * its own.
 */
fun ReplayInfoResp.toReplayInfo(userLoginName: String?, userName: String?): ReplayInfo {
    return ReplayInfo(
        id = id,
        adviceId = adviceId,
        adviceUserId = adviceUserId,
        replyContent = replyContent,
        replyTime = replyTime,
        parentId = parentId,
        urlList = ArrayList<String>().apply {
            // Uses the same url extraction as the question attachments: a null list gives an empty
            // list, and a null url throws.
            attachmentVos?.forEach { add(it.url!!) }
        },
        userLoginName= userLoginName,
        userName= userName
    )
}
