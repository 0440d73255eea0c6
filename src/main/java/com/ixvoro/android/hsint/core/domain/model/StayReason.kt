/*
 * Stay reason whose string conversion yields only its name.
 */
package com.ixvoro.android.hsint.core.domain.model

class StayReason(val id: Long, val code: String?, val name: String, val enabled: Boolean, val siteType: String?) {
    override fun toString(): String {
        return name
    }
}
