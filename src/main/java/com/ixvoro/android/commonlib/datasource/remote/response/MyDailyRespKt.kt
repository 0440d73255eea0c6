/*
 * Field-for-field converters from the user's daily report and read-count responses to domain
 * models. businessDate becomes date, and every other value, null included, is copied unchanged.
 */
@file:JvmName("MyDailyRespKt")

package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.daily.DailyReadInfo
import com.ixvoro.android.hsint.core.domain.model.daily.MyDailyInfo

fun MyDailyResp.toMyDailyInfo(): MyDailyInfo = MyDailyInfo(
    id = id,
    createTime = createTime,
    date = businessDate,
    managerCode = managerCode,
    manager = manager,
    hasRead = hasRead,
    readUsers = readUsers,
    areaTags = areaTags,
    dataType = dataType,
    dataTag = dataTag,
    h5Url = h5Url
)

/**
 * Both counts stay null when the JSON omits them, with no zero default.
 */
fun DailyReadResp.toDailyReadInfo(): DailyReadInfo = DailyReadInfo(
    readNumber = readNumber,
    unreadNumber = unreadNumber
)
