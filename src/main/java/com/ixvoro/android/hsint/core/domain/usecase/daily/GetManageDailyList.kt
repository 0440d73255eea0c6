/*
 * Fetches one page of the managed daily list from DailyRepository on Dispatchers.IO; filters are
 * fixed at construction, so each page or filter set needs a new instance.
 */
package com.ixvoro.android.hsint.core.domain.usecase.daily

import com.ixvoro.android.hsint.core.data.repository.DailyRepository
import com.ixvoro.android.hsint.core.domain.model.DailyListInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetManageDailyList(
    private val dailyRepository: DailyRepository,
    private val companyId: Long?,
    private val content: String?,
    private val pageNumber: Int,
    private val pageSize: Int?,
    private val managerReadToday: Boolean?,
    private val dataType: String?,
    private val dataTags: List<String>?

) {
    suspend fun execute(): DailyListInfo<HashMap<String,Any?>?>? {
        return withContext(Dispatchers.IO) {
            // Only pageNumber is non-nullable; every other filter is forwarded as given, null
            // included.
            dailyRepository.getManageDailyList(companyId, content, pageNumber, pageSize, managerReadToday, dataType, dataTags)
        }
    }
}
