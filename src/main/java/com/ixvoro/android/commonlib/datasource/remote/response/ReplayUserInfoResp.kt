/*
 * Holds one replier on a consultation, with the reply status, the remaining reply count and the
 * list of that replier's replies. toReplayUserInfo converts it and its nested replies into domain
 * objects.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.question.ReplayUserInfo
import com.google.gson.annotations.SerializedName

/**
 * Parsed as the elements of the adviceUserVos array in QuestionInfoResp.
 */
class ReplayUserInfoResp{
    /**
     * 咨询id
     */
    @SerializedName("id")
    val id: Long? = null

    /**
     * 回复人号码
     */
    @SerializedName("userLoginName")
    val userLoginName: String? = null

    /**
     * 回复人姓名
     */
    @SerializedName("userName")
    val userName: String? = null

    /**
     * 回复状态
     */
    @SerializedName("replyStatus")
    val replyStatus: ReplayUserInfo.ReplayStatus? = null

    /**
     * 回复记录信息
     */
    @SerializedName("adviceReplyVos")
    val adviceReplyDtoList: List<ReplayInfoResp>? = null

    /**
     * 查询当前人剩余回复次数
     */
    @SerializedName("remainReplyTimes")
    val remainReplyTimes: Long? = null
}
