/*
 * Uploads one local image through QuestionRepository on the IO dispatcher while showing a global
 * progress indicator. The resulting Attachment is returned through a fresh LiveData created for
 * each call.
 */
package com.ixvoro.android.commonlib.ui.image

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.commonlib.repository.QuestionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadFileViewModel(application: Application) : BaseViewModel(application) {
    fun uploadImage(path: String): LiveData<Attachment?> {
        val result = MutableLiveData<Attachment?>()
        // Runs in viewModelScope, so the upload is cancelled when the ViewModel is cleared.
        // Exceptions go to remoteExceptionHandler.
        viewModelScope.launch(remoteExceptionHandler) {
            CommondriverAppManager.showProgress("")
            withContext(Dispatchers.IO) {
                val att = QuestionRepository.uploadAttachment(path)
                // postValue is used because this line runs on an IO thread, where setValue is not
                // allowed.
                result.postValue(att)
            }
            // Reached only when the upload returns without throwing. A thrown exception goes to
            // remoteExceptionHandler before this line runs.
            CommondriverAppManager.dismissProgress()
        }
        return result
    }
}
