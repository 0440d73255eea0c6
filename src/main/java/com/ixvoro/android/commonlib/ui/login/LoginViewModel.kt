/*
 * Backs the login screen. At creation it loads the saved user code, hashed password and server
 * list, selects the saved server and starts an update download with no toasts. login runs the
 * Login use case and then takes one of two paths. If the verify setting type is "FEISHU", it saves
 * the login info and opens DoubleCheckActivity; otherwise it saves the info, fetches user info and
 * opens MainActivity. An anonymous update listener shows toasts only while `updating` is true, and
 * only beginUpdating sets it true. The listener is registered in init and removed in onCleared,
 * and use-case errors map to snackbars in handleError.
 */
package com.ixvoro.android.commonlib.ui.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.capture.UpdateListenerBase
import com.ixvoro.android.commonlib.capture.UpdateManager
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.repository.VerifyInfoRepository
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.util.InputPatterns
import com.ixvoro.android.hsint.core.common.AppManager
import com.ixvoro.android.hsint.core.domain.model.Server
import com.ixvoro.android.hsint.core.domain.model.VerifyInfo
import com.ixvoro.android.hsint.core.domain.usecase.FetchSaveUserInfo
import com.ixvoro.android.hsint.core.domain.usecase.IllegalPhone
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import com.ixvoro.android.hsint.core.domain.usecase.Login
import com.ixvoro.android.hsint.core.domain.usecase.LoginException
import com.ixvoro.android.hsint.core.domain.usecase.NeedVerifyCode
import com.ixvoro.android.hsint.core.domain.usecase.PhoneValidator
import com.ixvoro.android.hsint.core.domain.usecase.SaveServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The LiveData fields are bound to the screen; login reads userCode and password, and password
 * must be non-null when login runs or the `!!` throws inside the coroutine.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * 用户号
     */
    val userCode = MutableLiveData("")

    /**
     * 密码（已加密）
     */
    val password = MutableLiveData("")

    /**
     * 是否自动登录
     */
    var autoLogin = true
        /**
         * Read once in init as loadPassword; nothing in this class assigns it, so the saved hashed
         * password is loaded.
         */
        private set

    /**
     * 选中的服务器
     */
    val selectedServerIndex = MutableLiveData<Int?>(0)


    /**
     * 服务器列表
     */
    val serverList = MutableLiveData<List<Server>>(null)

    /**
     * 验证信息
     */
    var verifyInfo: VerifyInfo = VerifyInfo()

    /**
     * 更新中
     */
    private var updating = false

    /**
     * Every callback toasts only when updating is true, so the download started from init stays
     * quiet. Check-error, download-error and download-finish clear the flag, while check-finish
     * keeps it so a following download still reports.
     */
    private val updateListener = object : UpdateListenerBase() {

        private fun resetUpdating() {
            updating = false
        }

        override fun onCheckStart() {
            if (updating) CommondriverAppManager.showToastFormatted(R.string.update_check_checking)
        }

        override fun onCheckError(message: String?, error: Throwable?) {
            if (updating) CommondriverAppManager.showToastFormatted(R.string.update_check_failed, message.orEmpty())
            resetUpdating()
        }

        override fun onCheckFinish(hasNewVersion: Boolean) {
            if (updating) {
                if (hasNewVersion) CommondriverAppManager.showToastFormatted(R.string.update_check_has_new_version)
                else CommondriverAppManager.showToastFormatted(R.string.update_check_already_latest_version)
            }
        }

        override fun onDownloadStart() {
            if (updating) CommondriverAppManager.showToastFormatted(R.string.update_download_start)
        }

        override fun onDownloadProgress(progress: Long) {
            if (updating) CommondriverAppManager.showToastFormatted(R.string.update_download_progressing, progress)
        }

        override fun onDownloadError(message: String?, error: Throwable?) {
            if (updating) CommondriverAppManager.showToastFormatted(R.string.update_download_failed, message.orEmpty())
            resetUpdating()
        }

        override fun onDownloadFinish() {
            // Clears the flag without a toast.
            resetUpdating()
        }
    }

    init {
        viewModelScope.launch(defaultExceptionHandler) {
            val loginData = LoadLoginData(
                userRepository = UserRepositoryImpl,
                serverRepository = ServerRepository,
                loadParam = LoadLoginData.LoadParam(loadPassword = autoLogin)
            ).execute()
            val savedUser = loginData.savedUser
            userCode.value = savedUser.userCode
            password.value = savedUser.hashedPassword
            serverList.value = loginData.serverList

            // The saved env id picks the server, e.g. ids [a, b, c] with saved id b gives index 1.
            // If none matches, the index stays at its initial 0 and no update URL is set or
            // download started.
            val savedServer = loginData.serverList.firstOrNull { it.id == loginData.savedEnvId }
            if (savedServer != null) {
                selectedServerIndex.value = loginData.serverList.indexOf(savedServer)
                UpdateManager.setServerUrl(savedServer.updateUrl)
                // false keeps the listener silent for this background download.
                applyUpdating(false)
            }
        }
        // Lets UpdateManager callbacks reach this view model; onCleared sets it back to null.
        UpdateManager.setUpdateListener(updateListener)
    }

    override fun handleError(error: Throwable) {
        if (error is LoginException) {
            // Each LoginException subtype maps to its own snackbar string.
            when (error) {
                is LoginException.UserCodeInvalid ->
                    CommondriverAppManager.showErrorSnackbarFormatted(R.string.login_login_offline_failed_wrong_user_code)
                is LoginException.CaptchaInvalid ->
                    CommondriverAppManager.showErrorSnackbarFormatted(R.string.login_login_offline_failed_wrong_captcha)
                is LoginException.PasswordInvalid ->
                    CommondriverAppManager.showErrorSnackbarFormatted(R.string.password_invalid)
                is LoginException.NeverLoggedIn ->
                    CommondriverAppManager.showErrorSnackbarFormatted(R.string.login_login_error_never_login_online)
                is LoginException.ProtocolNotAgreed ->
                    CommondriverAppManager.showErrorSnackbarFormatted(R.string.consent_protocols)
            }
        } else if (error is IllegalPhone) {
            CommondriverAppManager.showErrorSnackbarFormatted(R.string.phone_invalid)
        } else {
            // Errors not matched above fall through to the base handling.
            super.handleError(error)
        }
    }

    override fun onCleared() {
        UpdateManager.setUpdateListener(null)
        super.onCleared()
    }

    fun beginUpdating() {
        applyUpdating(true)
    }

    /**
     * 登录
     */
    fun login(code: String? = null, instanceId: String? = null, validate: String? = null) {
        CommondriverAppManager.dismissErrorSnackbar()
        // A ready update blocks login: the dialog is shown and no login coroutine is launched.
        if (UpdateManager.hasReadyUpdate()) {
            UpdateManager.showUpdateDialog()
            return
        }
        viewModelScope.launch(defaultExceptionHandler) {
            try {
                CommondriverAppManager.showProgressFormatted(R.string.login_login_online_logging)
                // A null user code becomes an empty string, which is also what gets uppercased
                // later.
                val currentUserCode = userCode.value ?: ""
                // code, instanceId and validate default to null and are passed through unchanged.
                val loginInfo = Login(
                    userRepository = UserRepositoryImpl,
                    loginParam = Login.LoginParam(
                        userCode = currentUserCode,
                        password = password.value!!,
                        code = code,
                        instanceId = instanceId,
                        validate = validate
                    )
                ).execute()
                // The post-login steps run on the IO dispatcher; return@withContext leaves only
                // this block, so the finally still dismisses the progress.
                withContext(Dispatchers.IO) {
                    // FEISHU 验证方式需跳转二次验证页面
                    if (UserRepositoryImpl.getVerifySetting(loginInfo.code).verifyType == "FEISHU") {
                        // On this path the info is saved with mfaCheck false, and user info fetch,
                        // update id and user code setting are all skipped.
                        loginInfo.mfaCheck = false
                        UserRepositoryImpl.saveLoginInfo(loginInfo)
                        CommondriverAppManager.startActivityOfClass(DoubleCheckActivity::class.java)
                        return@withContext
                    }
                    loginInfo.mfaCheck = true
                    UserRepositoryImpl.saveLoginInfo(loginInfo)
                    FetchSaveUserInfo(UserRepositoryImpl).execute()
                    // With the default locale, "ab12" becomes "AB12"; the same value goes to
                    // UpdateManager and AppManager.
                    val userCodeInUpperCase = currentUserCode.uppercase(Locale.getDefault())
                    UpdateManager.setUpdateId(userCodeInUpperCase)
                    AppManager.setUserCode(userCodeInUpperCase)
                    CommondriverAppManager.startActivityOfClass(MainActivity::class.java, true)
                }
            } finally {
                // Runs on success, on the FEISHU return and on failure alike.
                CommondriverAppManager.dismissProgress()
            }
        }
    }

    /**
     *  选择了服务器
     *  @param position 该服务器在服务器列表 serverList 中的位置
     */
    fun onSelectServer(position: Int) {
        // Before the server list has loaded, a selection is ignored.
        val localServerList = serverList.value ?: return
        // With 3 servers, position 3 or -1 returns without saving or refreshing verify info.
        if (localServerList.size <= position || position < 0) return
        val server = localServerList[position]
        CommondriverAppManager.launch {
            SaveServer(serverRepository = ServerRepository, server = server).execute()
        }
        viewModelScope.launch(defaultExceptionHandler) {
            // verifyInfo is replaced by the result; selectedServerIndex is not changed here.
            verifyInfo = NeedVerifyCode(VerifyInfoRepository).execute()
        }
    }

    /**
     * 校验手机号
     */
    fun checkPhone() {
        CommondriverAppManager.dismissErrorSnackbar()
        viewModelScope.launch(defaultExceptionHandler) {
            // A null user code turns into the text "null" rather than an empty string; an
            // IllegalPhone error maps to phone_invalid in handleError.
            PhoneValidator(
                phone = userCode.value.toString(),
                regex = InputPatterns.PHONE
            ).validate()
        }
    }

    private fun applyUpdating(updateNow: Boolean) {
        // The flag is set before the download starts, so callbacks fired by this download already
        // see the new value.
        updating = updateNow
        UpdateManager.downloadUpdate()
    }

    companion object {
        private const val MAX_RETRY_COUNT = 3
    }
}
