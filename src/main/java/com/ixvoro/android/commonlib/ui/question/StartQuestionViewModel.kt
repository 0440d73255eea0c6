/*
 * Wraps question-related repository calls for the UI, each launched in viewModelScope under
 * remoteExceptionHandler and run on the IO dispatcher. Three methods return a new LiveData at once
 * and post into it later, so callers must observe that returned instance. loadCurrentUserInfo
 * returns a Deferred to await instead. createAdvice and getSubordinateByName show progress before
 * the IO work and dismiss it afterwards on the main context.
 */
package com.ixvoro.android.commonlib.ui.question

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.datasource.remote.request.CreateQuestReq
import com.ixvoro.android.commonlib.repository.QuestionRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.OwnerInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartQuestionViewModel(application: Application) : BaseViewModel(application){
    /**
     * 创建提问
     */
    fun createAdvice(createQuestReq: CreateQuestReq): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                QuestionRepository.createQuestion(createQuestReq)
                // true is posted only after createQuestion returns, so if that call throws, the
                // LiveData never gets a value and the handler receives the exception.
                liveData.postValue(true)
            }
            CommondriverAppManager.dismissProgress()
        }
        return liveData
    }

    fun getAdviceDefaultOrgOwnerInfo(orgId: Long?, orgDomain: String?, topicId: Long?): LiveData<List<OwnerInfo>> = MutableLiveData<List<OwnerInfo>>().also { liveData ->
        viewModelScope.launch(remoteExceptionHandler) {
            withContext(Dispatchers.IO) {
                val list = QuestionRepository.getOwners(orgId, orgDomain, topicId)
                // postValue is used because this block runs on an IO thread, where setValue is not
                // allowed.
                liveData.postValue(list)
            }
            CommondriverAppManager.dismissProgress()
        }
    }

    /**
     * 搜索下属账号
     */
    fun getSubordinateByName(fuzzyUserName: String): LiveData<List<OwnerInfo>> {
        val liveData = MutableLiveData<List<OwnerInfo>>()
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                val list = QuestionRepository.searchOwners(fuzzyUserName)
                liveData.postValue(list)
            }
            CommondriverAppManager.dismissProgress()
        }
        return liveData
    }

    fun loadCurrentUserInfo(): Deferred<UserInfo?> {
       // The work starts at once on IO, completes with whatever getCurrentUserInfo returns, null
       // included, and is cancelled along with the ViewModel scope.
       return viewModelScope.async(Dispatchers.IO) {
            UserRepositoryImpl.getCurrentUserInfo()
        }
    }
}
