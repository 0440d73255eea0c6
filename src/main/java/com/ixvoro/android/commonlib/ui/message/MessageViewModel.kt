/*
 * Supplies data for the message screens through coroutines that run in viewModelScope and are
 * cancelled when the ViewModel is cleared. The message-center list is fetched on the IO dispatcher
 * and delivered through a LiveData. The current user info is returned as a Deferred that callers
 * await.
 */
package com.ixvoro.android.commonlib.ui.message

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.MessageRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.message.MessageCenterInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageViewModel(application: Application) :BaseViewModel(application){

    /**
     * 获取消息中心
     */
    fun getMessageCenterInfo(): LiveData<ListInfo<MessageCenterInfo>> {
        // A new LiveData is created on every call, so each caller observes only its own result,
        // and each call starts another fetch.
        val data = MutableLiveData<ListInfo<MessageCenterInfo>>()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                val result = MessageRepository.getMessageCenterInfos()
                // postValue is used because this runs on an IO thread, where setValue is not
                // allowed.
                data.postValue(result)
            }
            // This runs after withContext returns, so the progress indicator is hidden only once
            // the result has been posted.
            CommondriverAppManager.dismissProgress()
        }

        return data
    }

    /**
     * 加载当前登录用户信息
     */
    fun loadCurrentUserInfo() = viewModelScope.async(Dispatchers.IO) {
        // Starts at once on IO; callers await the returned Deferred from their own coroutine.
        UserRepositoryImpl.getCurrentUserInfo()
    }
}
