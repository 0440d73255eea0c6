/*
 * Records a PROBLEM scan with its problem type, remark and optional photo files, and adds those
 * three fields to the base contentEquals.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.ProblemType
import java.io.File
import org.joda.time.DateTime

class ProblemScan(
        scanCode: String,
        scanUser: LoginInfo,
        scanTime: DateTime,
        scanUuid: String,
        val problemType: ProblemType,
        val remark: String,
        val photoFiles: List<File>?
) : Scan(ScanType.PROBLEM,
        scanCode, scanCode,
        scanUser, scanTime, scanUuid) {

    override fun contentEquals(other: Scan): Boolean {
        if (other !is ProblemScan) {
            return false
        }

        // photoFiles is compared as a list, so order matters; two null lists match, but a null
        // list and an empty list do not.
        return super.contentEquals(other)
                && problemType == other.problemType
                && remark == other.remark
                && photoFiles == other.photoFiles
    }
}
