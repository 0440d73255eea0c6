/*
 * Loads pages of question data and the current user's info, publishing results through LiveData
 * for observers. loadQuestionList runs the question use case in the view model's scope and can
 * wrap it in a progress indicator. loadCurrentUserInfo pushes the user info into userInfo, whereas
 * loadUserInfoAsync hands back a Deferred to await.
 */
package com.ixvoro.android.commonlib.ui.question

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.repository.QuestionRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo
import com.ixvoro.android.hsint.core.domain.usecase.question.GetQuestionList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionListViewModel(application: Application) : BaseViewModel(application) {

    val questionList = MutableLiveData<ListInfo<QuestionInfo>>()
    val userInfo = MutableLiveData<UserInfo>()

    fun loadQuestionList(pageNumber: Int, showLoading: Boolean = false) {
        viewModelScope.launch(defaultExceptionHandler) {
            if (showLoading) CommondriverAppManager.showProgress("")
            // Each request asks for pages of 10 items.
            val result = GetQuestionList(QuestionRepository, pageNumber, 10).execute()
            if (showLoading) CommondriverAppManager.dismissProgress()
            // Setting value directly works because viewModelScope runs on the main thread.
            questionList.value = result
        }
    }

    fun loadCurrentUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = UserRepositoryImpl.getCurrentUserInfo()
                // postValue is needed here because this block runs on the IO dispatcher.
                userInfo.postValue(result)
            }
        }
    }

    /**
     * The result is not stored in userInfo; callers must await the returned Deferred.
     */
    fun loadUserInfoAsync() = viewModelScope.async(Dispatchers.IO) {
        UserRepositoryImpl.getCurrentUserInfo()
    }
}
