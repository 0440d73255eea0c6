/*
 * Records a SEND scan toward nextSite on a given vehicle, with an optional listingCode, and adds
 * the destination and vehicle to the base contentEquals.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.RegularVehicle
import com.ixvoro.android.hsint.core.domain.model.Site
import org.joda.time.DateTime

class SendScan(
        scanCode: String,
        scanUser: LoginInfo,
        scanTime: DateTime,
        scanUuid: String,
        val nextSite: Site,
        val regularVehicle: RegularVehicle,
        val listingCode: String?
) : Scan(ScanType.SEND,
        scanCode, scanCode,
        scanUser, scanTime, scanUuid) {

    override fun contentEquals(other: Scan): Boolean {
        if (other !is SendScan) {
            return false
        }

        // As with arrival scans, the vehicle matches on vehicleNumber, cardNo and vehicleMan only;
        // listingCode is not compared, so scans that differ only in it are still content-equal.
        return super.contentEquals(other)
                && nextSite == other.nextSite
                && regularVehicle.vehicleNumber == other.regularVehicle.vehicleNumber
                && regularVehicle.cardNo == other.regularVehicle.cardNo
                && regularVehicle.vehicleMan == other.regularVehicle.vehicleMan
    }
}
