/*
 * Records a BAGGING scan that puts the scanned code into bag ownerBagNo bound for nextSite; the
 * code fills both waybillCode and scanCode.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.Site
import org.joda.time.DateTime

class BaggingScan(
        scanCode: String,
        scanUser: LoginInfo,
        scanTime: DateTime,
        scanUuid: String,
        val ownerBagNo: String,
        val nextSite: Site
) : Scan(ScanType.BAGGING,
        scanCode, scanCode,
        scanUser, scanTime, scanUuid) {

    override fun contentEquals(other: Scan): Boolean {
        if (other !is BaggingScan) {
            return false
        }

        // Besides the base fields, two bagging scans match only when they have the same bag number
        // and next site.
        return super.contentEquals(other)
                && ownerBagNo == other.ownerBagNo
                && nextSite == other.nextSite
    }
}
