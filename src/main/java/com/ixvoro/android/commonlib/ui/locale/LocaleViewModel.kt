/*
 * Holds the chosen language as LiveData, seeded from LanguageManager when created, and on
 * selection updates that LiveData before handing the language to LanguageManager with the
 * application context.
 */
package com.ixvoro.android.commonlib.ui.locale

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixvoro.android.commonlib.base.BaseViewModel
import com.ixvoro.android.commonlib.capture.LanguageManager
import com.ixvoro.android.hsint.core.domain.model.Language

class LocaleViewModel(
    application: Application
) : BaseViewModel(application) {

    val language: MutableLiveData<Language> =
        MutableLiveData()

    init {
        language.value = LanguageManager.language

    }

    fun selectLanguage(language: Language) {
        this.language.value = language
        LanguageManager.setLanguage(getApplication<Application>(), language)
    }
}
