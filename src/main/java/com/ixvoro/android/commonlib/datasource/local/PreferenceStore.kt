/*
 * KeyValueStorage backed by the private SharedPreferences file "main_preference", shared through
 * one instance from getInstance. Each put opens an editor and writes with apply, which updates
 * memory at once and saves to disk in the background. Each get returns the given default when the
 * key is missing.
 */
package com.ixvoro.android.commonlib.datasource.local

import android.content.Context
import com.ixvoro.android.hsint.core.data.storage.KeyValueStorage

class PreferenceStore(
    context: Context
) : KeyValueStorage {
    private val preferences = context.getSharedPreferences(
        "main_preference",
        Context.MODE_PRIVATE
    )

    override fun putString(key: String, value: String) {
        preferences.edit()
            .putString(key, value)
            .apply()
    }

    /**
     * SharedPreferences.getString is declared nullable, so the elvis keeps the result a non-null
     * String.
     */
    override fun getString(key: String, default: String) = preferences.getString(key, default)
        ?: default

    override fun putBoolean(key: String, value: Boolean) {
        preferences.edit()
            .putBoolean(key, value)
            .apply()
    }

    override fun getBoolean(key: String, default: Boolean) = preferences.getBoolean(key, default)

    override fun putLong(key: String, value: Long) {
        preferences.edit()
            .putLong(key, value)
            .apply()
    }

    override fun getLong(key: String, default: Long) = preferences.getLong(key, default)

    override fun putInt(key: String, value: Int) {
        preferences.edit()
            .putInt(key, value)
            .apply()
    }

    override fun getInt(key: String, default: Int) = preferences.getInt(key, default)

    companion object Factory {
        @Volatile
        private var instance: PreferenceStore? = null

        // Only the first call's context is used; later calls return the stored instance whatever
        // context they pass.
        fun getInstance(context: Context): PreferenceStore {
            return instance ?: synchronized(this) {
                PreferenceStore(context).also {
                    instance = it
                }
            }
        }
    }
}
