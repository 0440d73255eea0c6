/*
 * Each method creates a new LiveData, starts a coroutine that runs repository work on the IO
 * dispatcher, and returns the LiveData at once; the result arrives later through postValue. Every
 * call yields its own LiveData, so callers must observe the one returned. Calls that change or
 * search identity show the app manager's progress indicator around the IO work. Substitute and
 * revert also refresh the saved user info and then broadcast on the identity-changed event key.
 */
package com.ixvoro.android.commonlib.ui.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.SubstituteUserRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.SubstituteUserInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.usecase.FetchSaveUserInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeIdentityViewModel(application: Application) : BaseViewModel(application) {
    fun loadUserInfo(): LiveData<UserInfo> = MutableLiveData<UserInfo>().apply {
        viewModelScope.launch(defaultExceptionHandler) {
            withContext(Dispatchers.IO) {
                postValue(UserRepositoryImpl.getCurrentUserInfo())
            }
        }
    }


    fun loadAllUserInfo(): LiveData<List<UserInfo>> = MutableLiveData<List<UserInfo>>().apply {
        viewModelScope.launch(defaultExceptionHandler) {
            withContext(Dispatchers.IO) {
                postValue(UserRepositoryImpl.getUserList())
            }
        }
    }

    fun changeIdentity(id: Long)
: LiveData<Boolean> = MutableLiveData<Boolean>().apply {
        viewModelScope.launch(defaultExceptionHandler) {
            // This runs on the coroutine's starting dispatcher before switching to IO; if the IO
            // block throws, the handler gets the exception and dismissProgress below is not
            // reached.
            CommondriverAppManager.showProgress("")

            withContext(Dispatchers.IO) {
                UserRepositoryImpl.updateUserInfo(id)
                // Only true is ever posted; a failed update posts nothing, so observers simply get
                // no value.
                postValue(true)
            }
            CommondriverAppManager.dismissProgress()
        }
    }

    fun substitute(userId: Long): LiveData<SubstituteUserInfo> = MutableLiveData<SubstituteUserInfo>().apply {
        // GlobalScope is not cancelled when the ViewModel is cleared, so the switch, refresh and
        // broadcast finish even after the screen is gone.
        GlobalScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")

            withContext(Dispatchers.IO) {
                val user = SubstituteUserRepository.getSubstituteUserDetail(userId)
                // Re-fetches and stores the current user so that later reads reflect the
                // substituted identity.
                FetchSaveUserInfo(UserRepositoryImpl).execute()
                postValue(user)
            }
            // Sent only after the IO block has completed, so listeners reading user info see the
            // refreshed data.
            LiveEventBus.get<Boolean>(MainActivity.identityChangedKey).post(true)
            CommondriverAppManager.dismissProgress()
        }
    }

    fun searchWithOrg(fuzzyName: String?): LiveData<List<UserInfo>> = MutableLiveData<List<UserInfo>>().apply {
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")

            withContext(Dispatchers.IO) {
                // A null fuzzyName is passed to the repository unchanged.
                postValue(SubstituteUserRepository.searchUsers(fuzzyName))
            }
            CommondriverAppManager.dismissProgress()
        }
    }

    fun revert(originalUserId: Long): LiveData<SubstituteUserInfo> = MutableLiveData<SubstituteUserInfo>().apply {
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")

            withContext(Dispatchers.IO) {
                val user = SubstituteUserRepository.revertUser(originalUserId)
                FetchSaveUserInfo(UserRepositoryImpl).execute()
                postValue(user)
            }
            LiveEventBus.get<Boolean>(MainActivity.identityChangedKey).post(true)
            CommondriverAppManager.dismissProgress()
        }
    }
}
