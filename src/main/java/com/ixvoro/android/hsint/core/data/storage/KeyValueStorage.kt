package com.ixvoro.android.hsint.core.data.storage

/**
 * Keyed store of plain values; each getter returns the default while nothing is stored under the
 * key.
 */
interface KeyValueStorage {
    fun putString2(key: String, value: String)
    fun getString(key: String, default: String): String
    fun putBoolean2(key: String, value: Boolean)
    fun getBoolean(key: String, default: Boolean): Boolean
    fun putLong2(key: String, value: Long)
    fun getLong(key: String, default: Long): Long
    fun putInt2(key: String, value: Int)
    fun getInt(key: String, default: Int): Int
}
