/*
 * Holds a pair of nullable read and unread counts, which DailyListInfo keys by string.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

class DailyReadInfo(
    val readNumber: Long? = null,
    val unreadNumber: Long? = null,
)
