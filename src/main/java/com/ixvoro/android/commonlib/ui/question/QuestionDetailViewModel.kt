/*
 * Backs a question detail screen by loading the current user, fetching a question, posting a reply
 * and finishing a question. Each action launches a coroutine in viewModelScope, shows a progress
 * indicator, runs the repository call on Dispatchers.IO, posts the outcome to LiveData, then
 * dismisses the progress. Exceptions go to the handler passed to launch.
 */
package com.ixvoro.android.commonlib.ui.question

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.datasource.remote.request.CreateReplyReq
import com.ixvoro.android.commonlib.repository.QuestionRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Shared across calls and filled only by loadCurrentUserInfo; postValue is used because the
     * write happens on an IO thread.
     */
    val userInfo = MutableLiveData<UserInfo>()

    fun loadCurrentUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val info = UserRepositoryImpl.getCurrentUserInfo()
                userInfo.postValue(info)
            }
        }
    }

    // 提交回复
    fun createReply(createReplyReq: CreateReplyReq): LiveData<Boolean> {
        // A new LiveData is made for each call, so a caller must observe the returned instance to
        // see this reply's outcome.
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                QuestionRepository.createReply(createReplyReq)
                // True is posted only after createReply returns without throwing; if it throws,
                // remoteExceptionHandler receives the exception and this LiveData never gets a
                // value.
                result.postValue(true)
            }
            CommondriverAppManager.dismissProgress()
        }
        return result
    }


    // 获取问题详情
    fun getQuestionDetail(id: Long): LiveData<QuestionInfo> {
        val questionInfo = MutableLiveData<QuestionInfo>()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                val questionsInfoResult = QuestionRepository.getQuestion(id)
                // The repository result is posted as it is, with no check on its value.
                questionInfo.postValue(questionsInfoResult)
            }
            CommondriverAppManager.dismissProgress()
        }
        return questionInfo
    }

    // 采纳建议
    fun finishAdvice(id: Long): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch(defaultExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                QuestionRepository.finishQuestion(id)
                // As in createReply, true is posted only when finishQuestion completes normally.
                result.postValue(true)
            }
            CommondriverAppManager.dismissProgress()
        }
        return result
    }
}
