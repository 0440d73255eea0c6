/*
 * Nullable message fields, all defaulting to null so any subset can be set, plus a two-value
 * GOOD/BAD message type.
 */
package com.ixvoro.android.hsint.core.domain.model

class MessageInfo(
        val userId: Long? = null,
        val title: String? = null,
        val content: String? = null,
        val type: MessageType? = null,
        val copy: Boolean? = null,
        val userInfo: String? = null,
        val relationMsg: String? = null,
        val sendTime: String? = null,
        val relationUserInfos: List<String>? = null
) {
    enum class MessageType {
        GOOD, BAD
    }
}
