/*
 * Defines an unbagging-type scan that records the owner bag number and includes it in content
 * comparison.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo

import org.joda.time.DateTime

class UnbaggingScan(scanCode: String, scanUser: LoginInfo, scanTime: DateTime, scanUuid: String,
                    val ownerBagNo: String
): Scan(ScanType.UNBAGGING, scanCode, scanCode, scanUser, scanTime, scanUuid) {

    override fun contentEquals(other: Scan): Boolean {
        // Different subclasses never match, even with equal base fields.
        if(other !is UnbaggingScan) return false
        return super.contentEquals(other) && ownerBagNo == other.ownerBagNo
    }

}
