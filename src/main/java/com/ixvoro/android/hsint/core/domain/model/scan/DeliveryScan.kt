/*
 * Records a delivery scan typed DISPATCH along with the handling employee; it keeps the base
 * contentEquals, so employee is not compared.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.Employee
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import org.joda.time.DateTime

class DeliveryScan(
        scanCode: String,
        scanUser: LoginInfo,
        scanTime: DateTime,
        scanUuid: String,
        val employee: Employee
) : Scan(ScanType.DISPATCH,
        scanCode, scanCode,
        scanUser, scanTime, scanUuid)
