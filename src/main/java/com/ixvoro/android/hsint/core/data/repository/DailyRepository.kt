package com.ixvoro.android.hsint.core.data.repository

import com.ixvoro.android.hsint.core.domain.model.DailyListInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyReportMenuInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyUserInfo

/**
 * Daily reports: the menu, the reports of the user and of the users he manages, and the staff
 * and organisations he may filter by. Each report is kept as the server's map of fields.
 */
interface DailyRepository {
    fun getDailyMenu(): DailyReportMenuInfo?

    fun getDailyUser(): DailyUserInfo?

    fun getManageDailyList(
        companyId: Long?,
        content: String?,
        pageNumber: Int,
        pageSize: Int?,
        managerReadToday: Boolean?,
        dataType: String?,
        dataTags: List<String>?
    ): DailyListInfo<HashMap<String, Any?>?>?

    fun getMyDailyList(pageNumber: Int, pageSize: Int?, dataType: String?): DailyListInfo<HashMap<String, Any?>?>?
}
