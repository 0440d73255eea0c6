/*
 * Backs a settings screen. On creation it loads saved login data, publishes the matching server's
 * base URL, hands the uppercased user code to the update and app managers, and installs a listener
 * that turns update events into toasts. Logout reads the login info off the main thread, clears
 * cookies and user data, unregisters push, blanks the token, resets the original-user setting to
 * -1, saves, and then posts logoutDone. A shared showToast flag starts true and is switched off
 * after a check error, a download error or a finished download.
 */
package com.ixvoro.android.commonlib.ui.setting

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.bpush.BPushManager
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.capture.UpdateListenerBase
import com.ixvoro.android.commonlib.capture.UpdateManager
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.SubstituteUserRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.util.unregisterNew
import com.ixvoro.android.hsint.core.common.AppManager
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class SettingViewModel(application: Application) : BaseViewModel(application) {

    val loading = MutableLiveData(false)
    private val userInfos = MutableLiveData<List<UserInfo>>()
    val logoutDone = MutableLiveData<Boolean>()
    val baseUrl = MutableLiveData<String>()
    /**
     * Starts true and is only ever set to false by UpdateCallback, so once it is switched off,
     * every later update toast from this view model stays silent.
     */
    private var showToast = true
    private val updateListener = UpdateCallback()
    /**
     * Each call returns a fresh LiveData, so observers get only this call's result. The value is
     * posted from the IO thread, and the progress indicator brackets the whole check.
     */
    fun checkSubstitutePermit(): LiveData<Boolean> =
        MutableLiveData<Boolean>().apply {
            viewModelScope.launch(defaultExceptionHandler) {
                CommondriverAppManager.showProgress("")
                withContext(Dispatchers.IO) {
                    val currentUser = UserRepositoryImpl.getCurrentUserInfo()
                    postValue(SubstituteUserRepository.checkSubstitute(currentUser!!.loginName))
                }
                CommondriverAppManager.dismissProgress()
            }
        }

    init {
        viewModelScope.launch(defaultExceptionHandler) {
            val loginData =
                LoadLoginData(UserRepositoryImpl, ServerRepository, LoadLoginData.LoadParam(true))
                    .execute()

            // The server is chosen by comparing its id with the saved environment id. If nothing
            // matches, baseUrl is never posted and keeps no value.
            val server = loginData.serverList.find { it.id == loginData.savedEnvId }
            if (server != null) {
                baseUrl.postValue(server.baseUrl)
            }
            // Skipped when the saved user has no code. Both managers get the same uppercased form,
            // e.g. "ab12" becomes "AB12".
            loginData.savedUser.userCode?.let {
                UpdateManager.setUpdateId(it.uppercase(Locale.getDefault()))
                AppManager.setUserCode(it.uppercase(Locale.getDefault()))
            }

        }
        // Runs synchronously during init, so the listener is in place before the login-data
        // coroutine above has finished.
        UpdateManager.setUpdateListener(updateListener)
    }

    /**
     * Runs on the IO dispatcher. The caller must await the Deferred, and the result can be null.
     */
    fun loadCurrentUserInfo(): Deferred<UserInfo?> {
        return viewModelScope.async(Dispatchers.IO) {
            UserRepositoryImpl.getCurrentUserInfo()
        }
    }

    fun logout() {
        viewModelScope.launch(defaultExceptionHandler) {
            // Read before UserRepositoryImpl.logout() runs, so the code used for push
            // unregistration and the record saved later both come from the pre-logout state.
            val loginInfo = withContext(Dispatchers.IO) {
                UserRepositoryImpl.getLoginInfo()
            }

            //清除cookies
            CommondriverAppManager.clearCookies()
            //清除用户信息
            UserRepositoryImpl.logout()
            //注销推送
            val userCode = loginInfo?.code?.uppercase(Locale.getDefault())
            BPushManager.getInstance().unregisterNew(userCode)

            //保存被修改过的登录信息
            withContext(Dispatchers.IO) {
                // Blanks the token on the same object that is saved below, so the stored login
                // info keeps its other fields but loses the token.
                loginInfo?.apply {
                    this.token = ""
                }

                //被代理人id变为-1
                ServerRepository.getOriginalUserIdSetting().set(-1L)
                UserRepositoryImpl.saveLoginInfo(loginInfo!!)
            }
            // Posted only after the save finishes. If any step throws, the exception handler takes
            // it and logoutDone is not posted.
            logoutDone.postValue(true)
        }
    }

    fun downloadUpdate() {
        UpdateManager.downloadUpdate()
    }

    /**
     * An inner class so it can read and write the view model's showToast flag.
     */
    private inner class UpdateCallback : UpdateListenerBase() {
        private fun resetShowToast() {
            showToast = false
        }

        override fun onCheckStart() {
            if (showToast) {
                CommondriverAppManager.showToastFormatted(R.string.update_check_checking)
            }
        }

        /**
         * A successful check does not clear the flag, so the download that follows can still show
         * its start and progress toasts.
         */
        override fun onCheckFinish(hasNewVersion: Boolean) {
            if (!showToast) return
            if (hasNewVersion) {
                CommondriverAppManager.showToastFormatted(R.string.update_check_has_new_version)
            } else {
                CommondriverAppManager.showToastFormatted(R.string.update_check_already_latest_version)
            }
        }

        /**
         * A null error message is passed to the format as an empty string.
         */
        override fun onCheckError(error: String?, throwable: Throwable?) {
            if (showToast) {
                CommondriverAppManager.showToastFormatted(
                    R.string.update_check_failed, error ?: ""
                )
            }
            resetShowToast()
        }

        override fun onDownloadProgress(progress: Long) {
            if (showToast) {
                CommondriverAppManager.showToastFormatted(
                    R.string.update_download_progressing,
                    progress
                )
            }
        }

        override fun onDownloadStart() {
            if (showToast) {
                CommondriverAppManager.showToastFormatted(R.string.update_download_start)
            }
        }

        /**
         * A finished download shows no toast; it only silences further update toasts.
         */
        override fun onDownloadFinish() {
            resetShowToast()
        }

        override fun onDownloadError(error: String?, throwable: Throwable?) {
            if (showToast) {
                CommondriverAppManager.showToastFormatted(R.string.update_download_failed, error ?: "")
            }
            resetShowToast()
        }
    }
}
