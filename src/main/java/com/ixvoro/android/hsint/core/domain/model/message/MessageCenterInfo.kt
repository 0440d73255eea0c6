/*
 * Describes one message-centre entry by its type, creation time, content and viewed flag, all
 * nullable with null defaults.
 */
package com.ixvoro.android.hsint.core.domain.model.message

import org.joda.time.DateTime

class MessageCenterInfo(
    val messageType: MessageType? = null,
    val createdTime: DateTime? = null,
    val content: String? = null,
    val viewed: Boolean? = null
) {
    /**
     * Each constant carries a fixed Chinese label in value.
     */
    enum class MessageType(val value: String) {
        INQUIRY("询问消息"), NORMAL("普通消息"), TASK("任务消息")
    }
}
