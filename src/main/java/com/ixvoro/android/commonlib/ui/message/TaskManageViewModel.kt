/*
 * Backs a task-message screen: task messages are fetched ten per page and published through
 * taskMessages, user info is fetched on the IO dispatcher as a Deferred for the caller to await,
 * and each SSO ticket request gets its own LiveData.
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
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo
import com.ixvoro.android.hsint.core.domain.usecase.message.TaskMessageList

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TaskManageViewModel(application: Application) : BaseViewModel(application) {
    val taskMessages: MutableLiveData<ListInfo<TaskMessageInfo>> = MutableLiveData()

    fun loadTaskMessages(pageNumber: Int, showLoading: Boolean = false) {
        viewModelScope.launch(defaultExceptionHandler) {
            if (showLoading) {
                CommondriverAppManager.showProgress("")
            }
            val messages = TaskMessageList(MessageRepository, pageNumber, 10).execute()
            if (showLoading) {
                CommondriverAppManager.dismissProgress()
            }
            // viewModelScope runs on the main thread, so setting value here is allowed; if execute
            // throws, this line is not reached and observers keep the previous list.
            taskMessages.value = messages
        }
    }

    fun loadUserInfo(): Deferred<UserInfo?> {
        return viewModelScope.async(Dispatchers.IO) {
            UserRepositoryImpl.getCurrentUserInfo()
        }
    }

    fun loadSsoTicket(): LiveData<String> {
        // A new LiveData is made on each call, so a caller observes only the ticket from its own
        // request.
        val ticket: MutableLiveData<String> = MutableLiveData()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                val data = UserRepositoryImpl.getSsoTicket()
                // postValue is needed because this block runs on the IO dispatcher, off the main
                // thread.
                ticket.postValue(data.ticket)
            }
            CommondriverAppManager.dismissProgress()
        }
        return ticket
    }
}
