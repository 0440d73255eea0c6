/*
 * Converts the daily report menu responses into domain models. The wrapper converts each of its
 * menu entries, and each entry converts each of its tags, so one call on the wrapper builds the
 * whole two-level tree.
 */
@file:JvmName("DailyReportMenuBaseRespKt")

package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.daily.DailyReportMenuInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyTagInfo
import com.ixvoro.android.hsint.core.domain.model.daily.MenuInfo

fun DailyReportMenuBaseResp.toDailyReportMenuInfo(): DailyReportMenuInfo {
    return DailyReportMenuInfo(
        dataList = mutableListOf<MenuInfo>().apply {
            // A null dataList gives an empty list, not null, and entries keep their order.
            dataList?.forEach {
                add(it.toMenuInfo())
            }
        }
    )
}

fun DailyTagResp.toDailyTagInfo(): DailyTagInfo {
    return DailyTagInfo(
        tag = tag,
        name = name,
        index = index
    )
}

fun DailyReportMenuResp.toMenuInfo(): MenuInfo {
    return MenuInfo(
        type = type,
        name = name,
        index = index,
        showMyData = showMyData,
        tags = mutableListOf<DailyTagInfo>().apply {
            // Null tags also become an empty list, while the scalar fields are copied unchanged,
            // nulls included.
            tags?.forEach {
                add(it.toDailyTagInfo())
            }
        }
    )
}
