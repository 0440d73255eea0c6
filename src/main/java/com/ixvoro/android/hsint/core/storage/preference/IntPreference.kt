package com.ixvoro.android.hsint.core.storage.preference

import com.ixvoro.android.hsint.core.data.storage.KeyValueStorage

/**
 * One Int setting under one key of the storage; reads go to the storage each time.
 */
class IntPreference(
    private val storage: KeyValueStorage,
    private val key: String,
    private val defaultValue: Int
) {
    var value: Int
        get() = storage.getInt(key, defaultValue)
        set(value) = storage.putInt(key, value)

    fun get(): Int = value

    fun set(value: Int) {
        this.value = value
    }
}
