/*
 * Tracks one user's part in a question: reply status, their replies in adviceReplyDtoList, and
 * remainReplyTimes.
 */
package com.ixvoro.android.hsint.core.domain.model.question

class ReplayUserInfo(
    val id: Long? = null,
    val userLoginName: String? = null,
    val userName: String? = null,
    val replyStatus: ReplayStatus? = null,
    val adviceReplyDtoList: List<ReplayInfo>? = null,
    val remainReplyTimes: Long? = null
) {
    /**
     * isUnread treats only NO_REPLY as unread.
     */
    enum class ReplayStatus(val value: String) {
        NO_REPLY("未回复"), REPLIED("已回复")
    }
}
