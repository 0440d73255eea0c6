/*
 * Loads the user's own and managed daily report lists, ten items per page, into LiveData for the
 * screen, and builds report page URLs. At construction a coroutine looks up the base URL of the
 * saved server environment and keeps its job. buildReportUrl waits on that job before reading
 * baseUrl, so URLs are only built once that lookup has finished. Fetches and URL building all run
 * in viewModelScope and post their results on completion.
 */
package com.ixvoro.android.commonlib.ui.daily

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.AppRepository
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.DailyListInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyUserInfo
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import com.ixvoro.android.hsint.core.domain.usecase.daily.GetDailyUser
import com.ixvoro.android.hsint.core.domain.usecase.daily.GetManageDailyList
import com.ixvoro.android.hsint.core.domain.usecase.daily.GetMyDailyList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDailyViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds only the latest page returned; each fetchMyDailyList call replaces it rather than
     * appending.
     */
    val myDailyList = MutableLiveData<DailyListInfo<HashMap<String, Any?>?>>()
    /**
     * Likewise replaced wholesale by each fetchManageDailyList result.
     */
    val manageDailyList = MutableLiveData<DailyListInfo<HashMap<String, Any?>?>>()
    val baseUrl = MutableLiveData<String>()
    /**
     * Kept so buildReportUrl can join it; once it has completed, a join returns at once.
     */
    private val baseUrlJob: Job

    init {
        // Resolve the base URL of the saved server environment
        baseUrlJob = viewModelScope.launch(defaultExceptionHandler) {
            val loadLoginData = LoadLoginData(
                UserRepositoryImpl,
                ServerRepository,
                LoadLoginData.LoadParam(true)
            )
            val loginData = loadLoginData.execute()
            // The first server whose id equals savedEnvId wins; if none matches, baseUrl is never
            // set.
            loginData.serverList.firstOrNull {
                it.id == loginData.savedEnvId
            }?.let {
                // Set at once (this runs on the main thread), so a buildReportUrl joining this job
                // reads it.
                baseUrl.value = it.baseUrl
            }
        }
    }

    /**
     * Each call returns a new LiveData whose value is set once, when the use case returns; if
     * execute throws, it stays empty.
     */
    fun getDailyUser(): LiveData<DailyUserInfo> {
        val infoMutableLiveData = MutableLiveData<DailyUserInfo>()
        viewModelScope.launch(defaultExceptionHandler) {
            val useCase = GetDailyUser(AppRepository.dailyRepository)
            infoMutableLiveData.value = useCase.execute()
        }
        return infoMutableLiveData
    }

    fun fetchManageDailyList(
        companyId: Long?,
        content: String?,
        pageNumber: Int,
        managerReadToday: Boolean?,
        dataType: String?,
        dataTags: List<String>?,
        showLoading: Boolean
    ) {
        viewModelScope.launch(defaultExceptionHandler) {
            if (showLoading) {
                CommondriverAppManager.showProgress("")
            }
            // The page size is fixed at 10, so pageNumber selects which block of ten entries is
            // fetched.
            val useCase = GetManageDailyList(
                AppRepository.dailyRepository,
                companyId,
                content,
                pageNumber,
                10,
                managerReadToday,
                dataType,
                dataTags
            )
            val result = useCase.execute()
            if (showLoading) {
                CommondriverAppManager.dismissProgress()
            }
            // Set in the same coroutine, on the main thread, after the progress dialog is
            // dismissed.
            manageDailyList.value = result
        }
    }

    fun fetchMyDailyList(pageNumber: Int, dataType: String?, showLoading: Boolean = false) {
        viewModelScope.launch(defaultExceptionHandler) {
            if (showLoading) {
                CommondriverAppManager.showProgress("")
            }
            // Same fixed page size of 10 as the managed list.
            val useCase = GetMyDailyList(
                AppRepository.dailyRepository,
                pageNumber,
                10,
                dataType
            )
            val result = useCase.execute()
            if (showLoading) {
                CommondriverAppManager.dismissProgress()
            }
            myDailyList.value = result
        }
    }

    fun buildReportUrl(path: String, dailyReportId: String): LiveData<String> {
        val reportUrl = MutableLiveData<String>()
        viewModelScope.launch {
            // The login info is read on the IO dispatcher before waiting for the base URL, so both
            // can be in progress at once.
            val loginInfo = withContext(Dispatchers.IO) {
                UserRepositoryImpl.getLoginInfo()
            }
            // Waits for the init block's base URL; with no server matching, no URL is delivered.
            baseUrlJob.join()
            // A leading slash on path is dropped, so "/report" and "report" give the same URL. For
            // example, with token T and id 7, the result is the base URL, then
            // "report?token=T&dailyReportId=7".
            val sb = StringBuilder(baseUrl.value ?: return@launch)
                .append(path.run { if (startsWith("/")) substring(1) else this })
                .append("?token=")
                .append(loginInfo!!.token)
                .append("&")
                .append("dailyReportId=")
                .append(dailyReportId)
            // postValue delivers the string to observers on the main thread.
            reportUrl.postValue(sb.toString())
        }
        return reportUrl
    }
}
