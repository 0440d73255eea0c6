/*
 * Defines a transfer-type scan that hands tradeScanCode to the base Scan as transferCode and adds
 * a next Site, compared alongside the base content.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.Site

import org.joda.time.DateTime

/**
 * 转运记录.
 */
class TransferScan(bestScanCode: String, scanUser: LoginInfo, scanTime: DateTime, scanUuid: String,
                   val nextSite: Site,
                   val tradeScanCode: String): Scan(ScanType.TRANSFER, bestScanCode, bestScanCode, scanUser, scanTime, scanUuid, transferCode = tradeScanCode) {

    override fun contentEquals(other: Scan): Boolean {
        if(other !is TransferScan) return false
        // Besides the base check, only nextSite is compared here.
        return super.contentEquals(other) && nextSite == other.nextSite
    }

}
