/*
 * Records a RECEIVE scan with its weight and employee; it inherits the base contentEquals, so
 * neither weight nor employee affects that comparison.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.Employee
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import org.joda.time.DateTime

class ReceiveScan(
        scanCode: String,
        scanUser: LoginInfo,
        scanTime: DateTime,
        scanUuid: String,
        val weight: String,
        val employee: Employee
) : Scan(ScanType.RECEIVE,
        scanCode, scanCode,
        scanUser, scanTime, scanUuid)
