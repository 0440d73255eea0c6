/*
 * Defines a stay-type scan record carrying a StayReason and a remark, whose content comparison
 * extends the base Scan check with those two fields.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.StayReason

import org.joda.time.DateTime

class StayReasonScan(
    scanCode: String,
    scanUser: LoginInfo,
    scanTime: DateTime,
    scanUuid: String,
    val stayReason: StayReason,
    val remark: String
) : Scan(ScanType.STAY, scanCode, scanCode, scanUser, scanTime, scanUuid) {

    override fun contentEquals(other: Scan): Boolean {
        // A scan of any other subclass never counts as equal content.
        if (other !is StayReasonScan) return false
        return super.contentEquals(other)
                && stayReason == other.stayReason
                && remark == other.remark
    }

}
