/*
 * Loads daily user info from DailyRepository inside withContext(Dispatchers.IO), suspending the
 * caller until done; a null result is passed through unchanged.
 */
package com.ixvoro.android.hsint.core.domain.usecase.daily

import com.ixvoro.android.hsint.core.data.repository.DailyRepository
import com.ixvoro.android.hsint.core.domain.model.daily.DailyUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetDailyUser(
    private val dailyRepository: DailyRepository

) {
    suspend fun execute(): DailyUserInfo?{
        return withContext(Dispatchers.IO) {
            dailyRepository.getDailyUser()
        }
    }
}
