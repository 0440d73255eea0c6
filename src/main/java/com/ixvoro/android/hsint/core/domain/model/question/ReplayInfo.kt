/*
 * Describes one reply by its content, time, attachment URLs and author, linked by id to the
 * question, reply user and parentId.
 */
package com.ixvoro.android.hsint.core.domain.model.question

import org.joda.time.DateTime

class ReplayInfo(
    val id: Long? = null,
    val adviceId: Long? = null,
    val adviceUserId: Long? = null,
    val replyContent: String? = null,
    val replyTime: DateTime? = null,
    val parentId: Long? = null,
    val urlList: List<String>? = null,
    val userLoginName: String? = null,
    val userName: String? = null
)
