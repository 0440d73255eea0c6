package com.ixvoro.android.hsint.core.data.storage

/**
 * Keyed store of plain values; each getter returns the default while nothing is stored under the
 * key.
 */
interface KeyValueStorage {
    fun putString(key: String, value: String)
    fun getString(key: String, default: String): String
    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, default: Boolean): Boolean
    fun putLong(key: String, value: Long)
    fun getLong(key: String, default: Long): Long
    fun putInt(key: String, value: Int)
    fun getInt(key: String, default: Int): Int
}
