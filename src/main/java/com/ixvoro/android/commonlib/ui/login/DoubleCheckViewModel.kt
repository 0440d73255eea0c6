/*
 * Both methods return a new LiveData at once and fill it later from a coroutine in viewModelScope,
 * which shows a progress indicator while repository calls run on the IO dispatcher. Both need
 * saved login info, because it is force-unwrapped. sendCode asks for a code, and mfaVerify checks
 * the entered one.
 */
package com.ixvoro.android.commonlib.ui.login

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.capture.UpdateManager
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.common.AppManager
import com.ixvoro.android.hsint.core.domain.model.CheckInfo
import com.ixvoro.android.hsint.core.domain.usecase.FetchSaveUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DoubleCheckViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The LiveData is posted only when verification succeeds, so a wrong code leaves it empty and
     * shows just a toast.
     */
    fun mfaVerify(authCode: String): LiveData<CheckInfo> {
        val data = MutableLiveData<CheckInfo>()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                // Throws if no login info is saved, which ends the coroutine through
                // defaultExceptionHandler.
                val loginInfo = UserRepositoryImpl.getLoginInfo()!!
                val info = UserRepositoryImpl.verifyCode(loginInfo.code, authCode, "FEISHU")
                if (info.success == true) {
                    // mfaCheck is set before saving, so the stored login records the passed check
                    // before user info is fetched.
                    loginInfo.mfaCheck = true
                    UserRepositoryImpl.saveLoginInfo(loginInfo)

                    FetchSaveUserInfo(UserRepositoryImpl).execute()
                    UpdateManager.setUpdateId(loginInfo.code)

                    AppManager.setUserCode(loginInfo.code)
                    data.postValue(info)

                } else {
                    CommondriverAppManager.showToast("验证码错误，请重试")
                }
            }
            CommondriverAppManager.dismissProgress()
        }
        return data
    }

    fun sendCode(): LiveData<CheckInfo> {
        val data = MutableLiveData<CheckInfo>()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                val loginInfo = UserRepositoryImpl.getLoginInfo()!!
                val info = UserRepositoryImpl.sendVerifyCode(loginInfo.code, "FEISHU")
                // Posted whatever info.success holds, so the observer must check the result
                // itself.
                data.postValue(info)
            }
            CommondriverAppManager.dismissProgress()
        }
        return data
    }
}
