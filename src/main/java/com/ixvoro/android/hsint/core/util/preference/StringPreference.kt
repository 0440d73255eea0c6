package com.ixvoro.android.hsint.core.util.preference

import com.ixvoro.android.hsint.core.data.storage.KeyValueStorage

/**
 * One String setting under one key of the storage; reads go to the storage each time.
 */
class StringPreference(
    private val storage: KeyValueStorage,
    private val key: String,
    private val defaultValue: String
) {
    var value: String
        get() = storage.getString(key, defaultValue)
        set(value) = storage.putString(key, value)

    fun get(): String = value

    fun set(value: String) {
        this.value = value
    }
}
