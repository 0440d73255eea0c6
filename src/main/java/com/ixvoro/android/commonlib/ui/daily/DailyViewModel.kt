/*
 * Supplies the daily list screen with its menu and the signed-in user. getMenu runs the
 * GetDailyMenu use case on viewModelScope while a progress indicator shows, and it publishes the
 * result through a LiveData created for each call. loadCurrentUser reads the user from
 * UserRepositoryImpl on the IO dispatcher and returns a Deferred for the caller to await.
 */
package com.ixvoro.android.commonlib.ui.daily

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.AppRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.model.daily.DailyReportMenuInfo
import com.ixvoro.android.hsint.core.domain.usecase.daily.GetDailyMenu
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DailyViewModel(application: Application) : BaseViewModel(application) {
    fun getMenu() : LiveData<DailyReportMenuInfo> {
        // Because each call creates its own LiveData, repeated calls start separate requests that
        // share no result.
        var menu: MutableLiveData<DailyReportMenuInfo> = MutableLiveData<DailyReportMenuInfo>()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            val getMenu : GetDailyMenu = GetDailyMenu(AppRepository.dailyRepository)
            val response = getMenu.execute()
            CommondriverAppManager.dismissProgress()
            // postValue lets the result be handed over from any thread, and observers receive it
            // on the main thread.
            menu.postValue(response)
        }
        return menu
    }
    private val messages = MutableLiveData<ListInfo<MessageInfo>>()
    fun loadCurrentUser(): Deferred<UserInfo?> {
        return viewModelScope.async(Dispatchers.IO) {
            UserRepositoryImpl.getCurrentUserInfo()
        }
    }
}
