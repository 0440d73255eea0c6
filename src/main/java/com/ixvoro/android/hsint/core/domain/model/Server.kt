/*
 * Server entry that also carries a per-instance string config map.
 */
package com.ixvoro.android.hsint.core.domain.model

data class Server(
        val id: Int,
        val name: String,
        val baseUrl: String,
        val updateUrl: String
) {
    /**
     * Lives outside the constructor, so data-class equals, hashCode and copy ignore it, and a copy
     * starts with no configs.
     */
    private var _configs: HashMap<String, String>? = null

    /**
     * Creates the map on first access and reuses it afterwards.
     */
    private val configs: HashMap<String, String>
        get() = _configs ?: HashMap<String, String>().also { _configs = it }

    /**
     * Returns defaultValue when the key is absent.
     */
    fun getConfig(key: String, defaultValue: String? = null): String? {
        return configs[key] ?: defaultValue
    }

    fun putConfig(key: String, value: String) {
        configs[key] = value
    }

    override fun toString(): String {
        return name
    }

}
