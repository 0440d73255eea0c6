/*
 * Maps the staff and organization response into domain models. toDailyUserInfo converts each staff
 * entry with toEmployeeInfo and each organization with toAreaInfo. toAreaInfo calls itself for
 * every child, so the whole organization tree is copied into AreaInfo nodes.
 */
@file:JvmName("DailyUserRespKt")

package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.daily.AreaInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyUserInfo
import com.ixvoro.android.hsint.core.domain.model.daily.EmployeeInfo

fun DailyUserResp.toDailyUserInfo(): DailyUserInfo {
    return DailyUserInfo(
        areaStaffs = mutableListOf<EmployeeInfo>().apply {
            // A null staff or org list gives an empty list in the result, never null.
            areaStaffs?.forEach {
                add(it.toEmployeeInfo())
            }
        },
        juniorOrgList = mutableListOf<AreaInfo>().apply {
            juniorOrgList?.forEach {
                add(it.toAreaInfo())
            }
        }
    )
}

fun AreaInfoResp.toAreaInfo(): AreaInfo {
    return AreaInfo(
        orgId = orgId,
        orgName = orgName,
        orgType = orgType,
        children = mutableListOf<AreaInfo>()
            .apply {
                // Recursion goes as deep as the tree, and a node without children gets an empty
                // list.
                children?.forEach {
                    add(it.toAreaInfo())
                }
            }
    )
}

fun EmployeeResp.toEmployeeInfo(): EmployeeInfo {
    return EmployeeInfo(
        emplId = emplId,
        name = name
    )
}
