/*
 * Switches the active account to a substitute user and back, and searches users by a fuzzy name.
 * substitute and revert follow the same path: show progress, then on the IO dispatcher load the
 * target user, refresh and store the current user with FetchSaveUserInfo, and post the target to a
 * LiveData. After that they broadcast identityChangedKey and hide progress. Every call returns a
 * fresh LiveData, so callers must observe the returned instance.
 */
package com.ixvoro.android.commonlib.ui.setting

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.SubstituteUserRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.hsint.core.domain.model.SubstituteUserInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.usecase.FetchSaveUserInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubstituteIntoViewModel(application: Application) : BaseViewModel(application) {

    fun substitute(userId: Long): LiveData<SubstituteUserInfo> {
        val liveData = MutableLiveData<SubstituteUserInfo>()
        // GlobalScope rather than viewModelScope, so the switch and its broadcast keep running
        // after this view model is cleared.
        GlobalScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            // The current user info is fetched and saved before the event below is posted, so
            // listeners of MainActivity.keys.identityChangedKey read the switched account.
            withContext(Dispatchers.IO) {
                // 获取目标用户信息
                val userInfo = SubstituteUserRepository.getSubstituteUserDetail(userId)
                // 获取并保存最新的用户信息
                FetchSaveUserInfo(UserRepositoryImpl).execute()
                // 更新数据到LiveData，供界面展示
                liveData.postValue(userInfo)
            }

            // 通知账号已切换
            LiveEventBus
                .get<Boolean>(MainActivity.keys.identityChangedKey)
                .post(true)
            // Reached only after the IO block and the event post have both finished.
            CommondriverAppManager.dismissProgress()
        }
        return liveData
    }

    fun searchWithOrg(fuzzyName: String): LiveData<List<UserInfo>> {
        val liveData = MutableLiveData<List<UserInfo>>()
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                // postValue is needed here because this block runs on an IO thread, not the main
                // thread.
                liveData.postValue(SubstituteUserRepository.searchUsers(fuzzyName))
            }
            CommondriverAppManager.dismissProgress()
        }
        return liveData
    }

    /**
     * Returns at once; callers await() the result. The work is cancelled with viewModelScope, and
     * a null comes straight from getCurrentUserInfo.
     */
    fun loadCurrentUserInfo(): Deferred<UserInfo?> = viewModelScope.async(Dispatchers.IO) {

        UserRepositoryImpl.getCurrentUserInfo()
    }


    fun revert(originalUserId: Long): LiveData<SubstituteUserInfo> {
        val liveData = MutableLiveData<SubstituteUserInfo>()
        // Unlike substitute, this runs in viewModelScope and is cancelled when the view model is
        // cleared.
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                // 获取原用户信息
                val userInfo = SubstituteUserRepository.revertUser(originalUserId)
                // 获取并保存最新的用户信息
                FetchSaveUserInfo(UserRepositoryImpl).execute()
                liveData.postValue(userInfo)
            }
            // 通知账号已切换
            LiveEventBus
                .get<Boolean>(MainActivity.keys.identityChangedKey)
                .post(true)
            CommondriverAppManager.dismissProgress()

        }
        return liveData
    }

}
