/*
 * Holds the message-list state for MessageListActivity. loadMessageList fetches one page of ten
 * through GetMessageList and publishes it on messages, while loadCurrentUserInfo looks up the
 * current user on the IO dispatcher.
 */
package com.ixvoro.android.commonlib.ui.message

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.MessageRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.usecase.message.GetMessageList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MessageListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each load publishes only the page it fetched, not an accumulated list; the Activity merges
     * pages itself.
     */
    val messages: MutableLiveData<ListInfo<MessageInfo>> = MutableLiveData()

    /**
     * 获取当前登录人信息
     */
    fun loadCurrentUserInfo(): Deferred<UserInfo?> {
        // The Deferred is returned without awaiting, so the caller decides when to suspend for the
        // user.
        return viewModelScope.async(Dispatchers.IO) {
            UserRepositoryImpl.getCurrentUserInfo()
        }
    }

    fun loadMessageList(pageNumber: Int, showLoading: Boolean = false) {
        // viewModelScope runs on the main dispatcher, so messages.value can be assigned directly
        // once execute returns. Failures are passed to defaultExceptionHandler.
        viewModelScope.launch(defaultExceptionHandler) {
            if (showLoading) CommondriverAppManager.showProgress("")
            // Page size is fixed at 10.
            val messageList = GetMessageList(MessageRepository, pageNumber, 10).execute()
            if (showLoading) CommondriverAppManager.dismissProgress()
            messages.value = messageList
        }
    }
}
