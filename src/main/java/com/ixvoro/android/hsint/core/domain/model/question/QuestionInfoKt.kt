/*
 * Helpers that compare a given login name with a record's userLoginName to label the current user,
 * and that read reply status.
 */
package com.ixvoro.android.hsint.core.domain.model.question

/**
 * Because Kotlin == treats two nulls as equal, a null loginName with a null userLoginName also
 * returns the fixed label.
 */
fun QuestionInfo.getDisplayName(loginName: String?): String? {
    return if (loginName == userLoginName) "我" else userName
}

fun QuestionInfo.isStarter(loginName: String?): Boolean {
    return (loginName == userLoginName)
}

/**
 * A null replyStatus counts as read.
 */
fun ReplayUserInfo.isUnread(): Boolean {
    return (ReplayUserInfo.ReplayStatus.NO_REPLY == replyStatus)
}

fun ReplayUserInfo.getDisplayName(loginName: String?): String? {
    return if (loginName == userLoginName) "我" else userName
}

fun ReplayInfo.getDisplayName(loginName: String?): String? {
    return if (loginName == userLoginName) "我" else userName
}
