/*
 * Wraps a list of items of type T with a size and an unread count, but carries no read map.
 */
package com.ixvoro.android.hsint.core.domain.model

class ManageDailyListInfo<out T>(
    val data: List<T>,
    val dataSize: Int,
    val unreadNumbers: Int,
)
