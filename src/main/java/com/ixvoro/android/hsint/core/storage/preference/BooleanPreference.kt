package com.ixvoro.android.hsint.core.storage.preference

import com.ixvoro.android.hsint.core.data.storage.KeyValueStorage

/**
 * One Boolean setting under one key of the storage; reads go to the storage each time.
 */
class BooleanPreference(
    private val storage: KeyValueStorage,
    private val key: String,
    private val defaultValue: Boolean
) {
    var value: Boolean
        get() = storage.getBoolean(key, defaultValue)
        set(value) = storage.putBoolean(key, value)

    fun get(): Boolean = value

    fun set(value: Boolean) {
        this.value = value
    }
}
