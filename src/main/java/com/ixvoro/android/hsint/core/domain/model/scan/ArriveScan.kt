/*
 * Records an arrival scan of type ARRIVE, with the previous site, vehicle, weight, scale flag and
 * sort code; the scanned code fills both waybillCode and scanCode. contentEquals adds these
 * arrival fields to the base comparison.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.RegularVehicle
import com.ixvoro.android.hsint.core.domain.model.Site
import org.joda.time.DateTime

class ArriveScan(
        scanCode: String,
        scanUser: LoginInfo,
        scanTime: DateTime,
        scanUuid: String,
        val previousSite: Site?,
        val regularVehicle: RegularVehicle,
        val weight: String?,
        var sortCode: String?,
        val isScale: Boolean,
        var returnWarehouseName: String? = null
) : Scan(ScanType.ARRIVE,
        scanCode, scanCode,
        scanUser, scanTime, scanUuid) {

    override fun contentEquals(other: Scan): Boolean {
        if (other !is ArriveScan) {
            return false
        }

        // The vehicle is matched on vehicleNumber, cardNo and vehicleMan rather than as a whole
        // object; sortCode and returnWarehouseName are not compared, so changing them does not
        // stop two scans from being content-equal.
        return super.contentEquals(other)
                && previousSite == other.previousSite
                && regularVehicle.vehicleNumber == other.regularVehicle.vehicleNumber
                && regularVehicle.cardNo == other.regularVehicle.cardNo
                && regularVehicle.vehicleMan == other.regularVehicle.vehicleMan
                && weight == other.weight
                && isScale == other.isScale
    }
}
