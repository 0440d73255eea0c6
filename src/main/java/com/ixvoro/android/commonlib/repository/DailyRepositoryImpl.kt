/*
 * Implements DailyRepository on top of the remote service. Each method builds a request where one
 * is needed, calls RemoteServiceManager.getService() afresh and maps the response's data field to
 * a domain model, so a response whose data is null comes back as null. Both list calls share
 * toDailyListInfo, which keeps each report as a field map.
 */
package com.ixvoro.android.commonlib.repository

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.datasource.remote.request.ManageDailyReq
import com.ixvoro.android.commonlib.datasource.remote.request.MyDailyReq
import com.ixvoro.android.commonlib.datasource.remote.response.MyDailyBaseResp
import com.ixvoro.android.commonlib.datasource.remote.response.toDailyReadInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toDailyReportMenuInfo
import com.ixvoro.android.commonlib.datasource.remote.response.toDailyUserInfo
import com.ixvoro.android.hsint.core.data.repository.DailyRepository
import com.ixvoro.android.hsint.core.domain.model.DailyListInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyReportMenuInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyUserInfo

/**
 * A single instance, the one AppRepository exposes.
 */
object DailyRepositoryImpl : DailyRepository {

    /**
     * A null response gives null.
     */
    override fun getDailyMenu(): DailyReportMenuInfo? {
        return RemoteServiceManager.getService().getDailyMenu().data?.toDailyReportMenuInfo()
    }

    override fun getDailyUser(): DailyUserInfo? {
        // As with getDailyMenu, null data gives null rather than an empty user.
        return RemoteServiceManager.getService().getDailyUser().data?.toDailyUserInfo()
    }

    override fun getManageDailyList(
        companyId: Long?,
        content: String?,
        pageNumber: Int,
        pageSize: Int?,
        managerReadToday: Boolean?,
        dataType: String?,
        dataTags: List<String>?
    ): DailyListInfo<HashMap<String, Any?>?>? {
        // Filters pass through unchanged, so a null one reaches the request as null.
        val req = ManageDailyReq(companyId, content, pageNumber, pageSize, managerReadToday, dataType, dataTags)
        return RemoteServiceManager.getService().getManageDailyList(req).data?.toDailyListInfo()
    }

    override fun getMyDailyList(pageNumber: Int, pageSize: Int?, dataType: String?): DailyListInfo<HashMap<String, Any?>?>? {
        // Only paging and data type are sent; the managed-list filters have no counterpart here.
        return RemoteServiceManager.getService().getMyDailyList(MyDailyReq(pageNumber, pageSize, dataType)).data?.toDailyListInfo()
    }

    /**
     * Each report stays the server's map of fields; missing counts read as 0.
     */
    private fun MyDailyBaseResp<HashMap<String, Any?>>.toDailyListInfo() = DailyListInfo<HashMap<String, Any?>?>(
        data = dataList ?: emptyList(),
        dataSize = count?.toInt() ?: 0,
        unreadNumbers = unreadNumbers?.toInt() ?: 0,
        readInfo = readInfo?.mapValues { it.value.toDailyReadInfo() }
    )
}
