/*
 * Wraps a list of items of type T with a size, an unread count and an optional map of
 * DailyReadInfo keyed by string.
 */
package com.ixvoro.android.hsint.core.domain.model

import com.ixvoro.android.hsint.core.domain.model.daily.DailyReadInfo

class DailyListInfo<out T>(
    val data: List<T>,
    val dataSize: Int,
    val unreadNumbers: Int,
    val readInfo: Map<String, DailyReadInfo>?
)
