/*
 * Describes a task message by its task id, content, creation time and viewed flag, all nullable.
 */
package com.ixvoro.android.hsint.core.domain.model.message

import org.joda.time.DateTime

class TaskMessageInfo(
    val taskId: Long? = null,
    val content: String? = null,
    val createdTime: DateTime? = null,
    val viewed: Boolean? = null
)
