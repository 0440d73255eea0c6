package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.hsint.core.data.repository.DailyRepository

/**
 * Holds the repositories the daily-report screens read.
 */
object AppRepository {
    val dailyRepository: DailyRepository = DailyRepositoryImpl
}
