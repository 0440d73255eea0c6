package com.ixvoro.android.hsint.core.storage.preference

import com.ixvoro.android.hsint.core.data.storage.KeyValueStorage

/**
 * One Long setting under one key of the storage; reads go to the storage each time.
 */
class LongPreference(
    private val storage: KeyValueStorage,
    private val key: String,
    private val defaultValue: Long
) {
    var value: Long
        get() = storage.getLong(key, defaultValue)
        set(value) = storage.putLong(key, value)

    fun get(): Long = value

    fun set(value: Long) {
        this.value = value
    }
}
