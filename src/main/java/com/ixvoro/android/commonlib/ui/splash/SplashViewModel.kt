/*
 * Runs the startup sequence in viewModelScope: it prefetches the device id, loads login data,
 * gives UpdateManager the saved user code and the chosen server's update URL, starts the update
 * download, then opens the login or main screen. The job is kept so the activity can cancel it,
 * while a reset clears the database on the IO dispatcher and exits the app.
 */
package com.ixvoro.android.commonlib.ui.splash

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.capture.UpdateManager
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.ui.login.LoginActivity
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.hsint.core.common.AppManager
import com.ixvoro.android.hsint.core.domain.usecase.LoadLoginData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uuid.DeviceUuid

class SplashViewModel(application: Application) : BaseViewModel(application) {
    //保存启动任务，以便取消
    private var job: Job? = null

    init {
        // 尝试加载用户信息
        viewModelScope.launch(defaultExceptionHandler) {
            withContext(Dispatchers.IO) {
                UserRepositoryImpl.getLoginInfo()
            }
        }
    }

    fun cancelSplash() {
        job?.cancel()
    }

    fun startSplash() {
        job = viewModelScope.launch(defaultExceptionHandler) {
            DeviceUuid.prefetchUuid(getApplication())
            val param = LoadLoginData.LoadParam(false)
            val useCase = LoadLoginData(UserRepositoryImpl, ServerRepository, param)
            val loginData = useCase.execute()
            //设置id
            val userCode = loginData.savedUser.userCode
            if (userCode != null) {
                // The code is upper-cased before both uses, so "ab12" is stored as "AB12".
                UpdateManager.setUpdateId(userCode.toUpperCase())
                AppManager.setUserCode(userCode.toUpperCase())
            }
            // With no server matching the saved environment id, the update URL is left unchanged.
            loginData.serverList.find { it.id == loginData.savedEnvId }?.let {
                UpdateManager.setServerUrl(it.updateUrl)
            }

            UpdateManager.downloadUpdate()
            //第一次打开APP直接跳转登录
            val loginInfo = withContext(Dispatchers.IO) {
                UserRepositoryImpl.getLoginInfo()
            }

            // A missing or empty token, or mfaCheck false, leads to login; a token with mfaCheck
            // null still leads to main.
            if (TextUtils.isEmpty(loginInfo?.token) || loginInfo?.mfaCheck == false) {
                CommondriverAppManager.startActivityOfClass(LoginActivity::class.java, true)
            } else {
                CommondriverAppManager.startActivityOfClass(MainActivity::class.java, true)

            }

        }
    }

    fun triggerReset() {
        viewModelScope.launch(defaultExceptionHandler) {
            withContext(Dispatchers.IO) {
                DatabaseAccess.clearDatabase()
            }
            // The exit waits for the database clear, since withContext suspends until the IO work
            // returns.
            CommondriverAppManager.exitApp()
        }
    }
}
