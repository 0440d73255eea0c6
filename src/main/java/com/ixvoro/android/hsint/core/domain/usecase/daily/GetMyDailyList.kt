package com.ixvoro.android.hsint.core.domain.usecase.daily

import com.ixvoro.android.hsint.core.data.repository.DailyRepository
import com.ixvoro.android.hsint.core.domain.model.DailyListInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only pageNumber is required; each page needs a new instance because arguments are fixed.
 */
class GetMyDailyList(
    private val dailyRepository: DailyRepository,
    private val pageNumber: Int,
    private val pageSize: Int?,
    private val dataType: String?
) {
    /**
     * Forwards dataType last, matching getMyDailyList's parameter order.
     */
    suspend fun execute(): DailyListInfo<HashMap<String, Any?>?>? {
        return withContext(Dispatchers.IO) {
            dailyRepository.getMyDailyList(pageNumber, pageSize, dataType)
        }
    }
}
