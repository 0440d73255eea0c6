/*
 * Describes a question thread: topic, author, organisation, attachment URLs, status and the
 * per-user reply records in adviceUserRespDtoList, each field nullable with a null default.
 */
package com.ixvoro.android.hsint.core.domain.model.question

import org.joda.time.DateTime

class QuestionInfo(
    val id: Long? = null,
    val topic: String? = null,
    val orgName: String? = null,
    val adviceTime: DateTime? = null,
    val content: String? = null,
    val userLoginName: String? = null,
    val userName: String? = null,
    val urlList: List<String>? = null,
    val status: QuestionStatus? = null,
    val adviceUserRespDtoList: List<ReplayUserInfo>? = null
) {
    /**
     * Each status carries a fixed display label in value.
     */
    enum class QuestionStatus(val value: String) {
        OPENING("开启中"), FINISHED("已完结")
    }
}
