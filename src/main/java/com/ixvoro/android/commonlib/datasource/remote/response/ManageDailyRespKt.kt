/*
 * Copies each ManageDailyResp field into ManageDailyInfo one to one, renaming businessDate to date
 * and managerReadToday to hasRead; null values stay null.
 */
@file:JvmName("ManageDailyRespKt")

package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.daily.ManageDailyInfo

fun ManageDailyResp.toManageDailyInfo() = ManageDailyInfo(
    id = id,
    createTime = createTime,
    date = businessDate,
    managerCode = managerCode,
    manager = manager,
    hasRead = managerReadToday,
    readUsers = readUsers,
    areaTags = areaTags,
    participants = participants,
    rank = rank,
    dataType = dataType,
    dataTag = dataTag,
    h5Url = h5Url
)
