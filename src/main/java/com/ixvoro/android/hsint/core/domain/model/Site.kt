/*
 * Site record with constants for its two-digit type codes.
 */
package com.ixvoro.android.hsint.core.domain.model

class Site (
        val id: Long,
        val code: String,
        val name: String,
        val typeId: Long?,
        val typeCode: String,
        val disabled: Boolean
) {
    /**
     * Type codes from "01" to "04" that can be matched against typeCode.
     */
    companion object {
        const val CENTER_SITE_TYPE_CODE = "01"
        const val PRIMARY_SITE_TYPE_CODE = "02"
        const val SECONDARY_SITE_TYPE_CODE = "03"
        const val TRANSFER_SITE_TYPE_CODE = "04"
    }
}
