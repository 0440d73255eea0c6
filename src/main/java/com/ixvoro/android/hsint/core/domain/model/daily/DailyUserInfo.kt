/*
 * Groups area staff and junior organisations; either list may be null.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

class DailyUserInfo(
    val areaStaffs: List<EmployeeInfo>? = null,
    val juniorOrgList: List<AreaInfo>? = null
)
