/*
 * Fetches the daily report menu from DailyRepository on Dispatchers.IO, so callers may invoke
 * execute from the main thread; a null result is returned unchanged.
 */
package com.ixvoro.android.hsint.core.domain.usecase.daily

import com.ixvoro.android.hsint.core.data.repository.DailyRepository
import com.ixvoro.android.hsint.core.domain.model.daily.DailyReportMenuInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetDailyMenu(
    private val dailyRepository: DailyRepository
) {
    suspend fun execute(): DailyReportMenuInfo? {
        return withContext(Dispatchers.IO) {
            dailyRepository.getDailyMenu()
        }
    }
}
