/*
 * Regular vehicle record with a shared EMPTY placeholder.
 */
package com.ixvoro.android.hsint.core.domain.model

class RegularVehicle(
        val id: Long,
        val vehicleMan: String?,
        val vehicleNumber: String,
        val cardNo: String,
        val carEarlyArrTime: String,
        val carLateArrTime: String?
) {
    companion object {
        /**
         * Id 0 and empty strings; because this is not a data class, equality with EMPTY is by
         * reference.
         */
        val EMPTY: RegularVehicle = RegularVehicle(0L, "", "", "", "", "")
    }
}
