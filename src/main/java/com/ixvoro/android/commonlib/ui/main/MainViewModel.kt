/*
 * Backs the main screen with LiveData for the current server's base URL, the message count and a
 * refresh flag. initialize loads the saved login data and picks the server whose id equals the
 * saved environment id. It publishes and saves that server, then starts the message-count fetch
 * and push registration. Each job runs in viewModelScope under defaultExceptionHandler. Repository
 * reads of user and login info are moved to Dispatchers.IO.
 */
package com.ixvoro.android.commonlib.ui.main

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.bpush.BPushManager
import com.ixvoro.android.bpush.http.HttpCallback
import com.ixvoro.android.bpush.network.model.BPResponse
import com.ixvoro.android.bpush.util.JsonUtils
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.MessageRepository
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.util.log.Logger
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.Server
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.usecase.FetchSaveUserInfo
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import com.ixvoro.android.hsint.core.domain.usecase.SaveServer
import com.ixvoro.android.hsint.core.domain.usecase.message.GetMessageCount
import com.umeng.message.PushAgent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : BaseViewModel(application) {
    private val refreshing = MutableLiveData<Boolean>()
    private val baseUrl = MutableLiveData<String>()
    private val messageCount = MutableLiveData<Int>()
    private val tag = "MainViewModel"

    /**
     * Dismisses the global progress indicator before delegating, so an error reaching this method
     * does not leave it showing.
     */
    override fun handleError(error: Throwable) {
        CommondriverAppManager.dismissProgress()
        super.handleError(error)
    }

    fun getBaseUrl(): MutableLiveData<String> = baseUrl

    fun fetchMessageCount() {
        viewModelScope.launch(defaultExceptionHandler) {
            // Assigns with value rather than postValue because viewModelScope runs this on the
            // main thread.
            messageCount.value = GetMessageCount(MessageRepository).execute()

        }
    }

    fun getMessageCount(): MutableLiveData<Int> {
        return messageCount
    }

    fun getRefreshing() = refreshing
    fun initialize() {
        viewModelScope.launch(defaultExceptionHandler) {
            val loginData = LoadLoginData(UserRepositoryImpl, ServerRepository, LoadLoginData.LoadParam(true)).execute()
            // If no server matches savedEnvId, baseUrl stays unset and nothing is saved, but the
            // message count and push registration still run.
            val currentServer: Server? = loginData.serverList.find { it.id == loginData.savedEnvId }
            if (currentServer != null) {
                baseUrl.postValue(currentServer.baseUrl)
                SaveServer(ServerRepository, currentServer).execute()
            }
            // Both calls launch their own coroutines in viewModelScope, so neither waits for the
            // other.
            fetchMessageCount()
            registerBestPush()
        }

    }

    /**
     * Returns at once; the caller must await the Deferred, which yields whatever the repository
     * returns, null included.
     */
    fun loadCurrentUserInfo(): Deferred<UserInfo?> {
        return viewModelScope.async(Dispatchers.IO) { UserRepositoryImpl.getCurrentUserInfo() }
    }

    fun loadLoginInfo(): Deferred<LoginInfo?> {
        return viewModelScope.async(Dispatchers.IO) { UserRepositoryImpl.getLoginInfo() }
    }

    fun refreshUserInfo() {
        viewModelScope.launch(defaultExceptionHandler) {
            try {
                // If FetchSaveUserInfo throws, dismissProgress here is skipped, and only the
                // finally block runs.
                CommondriverAppManager.showProgress("")
                FetchSaveUserInfo(UserRepositoryImpl).execute()
                CommondriverAppManager.dismissProgress()
                refreshing.value = true
            } finally {
                // postValue queues false to the main thread, so observers see the true set just
                // above before it is reset; on failure only false arrives.
                refreshing.postValue(false)
            }
        }
    }

    fun registerBestPush() {
        viewModelScope.launch(defaultExceptionHandler) {
            val umengPushAgent = PushAgent.getInstance(getApplication())
            //获取Token
            val deviceToken = umengPushAgent.registrationId
            Logger.d(tag, "成功获取友盟deviceToken：$deviceToken，请求注册接口...")
            var loginInfo: LoginInfo? = null
            withContext(Dispatchers.IO) {
                loginInfo = UserRepositoryImpl.getLoginInfo()
            }
            // The login code, upper-cased, is the push user id; it is null when there is no login
            // info or code.
            val userId = loginInfo?.code?.toUpperCase()
            // The callback only logs the outcome; nothing is published to LiveData or retried.
            BPushManager.getInstance().register(userId, deviceToken, null, null, object : HttpCallback<BPResponse<String>>() {
                override fun onFailure(errorMsg: String, errorCode: Int) {
                    Log.d(tag, "BPush register failure:$errorMsg")
                }

                override fun onSuccess(response: BPResponse<String>?) {
                    Log.d(tag, "BPush register success: ${JsonUtils.toJson(response)}")
                }
            })
        }
    }
}
