/*
 * Mutable today and total counters per scan type, starting at zero.
 */
package com.ixvoro.android.hsint.core.domain.model

import com.ixvoro.android.hsint.core.domain.model.scan.ScanType

class RecordSummary(val scanType: ScanType, var todayCount: Int = 0, var totalCount: Int = 0)
