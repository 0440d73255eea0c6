/*
 * Holds the app's current Language in memory, persists it in a string preference keyed
 * "app_language", and builds contexts adjusted to its locale. refreshLanguage reads the stored
 * name, falls back to the app's default language when the name is not recognised, and applies the
 * result. Applying a different language updates memory, stores the name and broadcasts it through
 * LocaleReceiver, which BaseActivity receives and answers by recreating itself. Until
 * refreshLanguage runs, the language is Chinese.
 */
package com.ixvoro.android.commonlib.capture

import android.content.Context

import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess
import com.ixvoro.android.hsint.core.domain.model.Chinese
import com.ixvoro.android.hsint.core.domain.model.Language
import com.ixvoro.android.hsint.core.util.preference.StringPreference
import com.ixvoro.android.hsint.device.locale.updateLocale
import com.ixvoro.android.hsint.device.locale.LocaleReceiver

/**
 * Помощник для языка ([Language]) приложения
 */
object LanguageManager {
    /**
     * Created lazily on first use, with the app's default language name as the stored default.
     */
    private var languageStore: StringPreference? = null

    private var currentLanguage: Language = Chinese

    val language: Language
        get() = currentLanguage

    private fun getLanguageStore(context: Context): StringPreference {
        if (languageStore == null) {
            val default = CommondriverAppManager.getApp().getDefaultLanguage().name
            languageStore = StringPreference(DatabaseAccess.getPreferences(context), "app_language", default)
        }
        return languageStore!!
    }

    private fun resolveLanguage(context: Context): Language {
        val languageName = getLanguageStore(context).get()
        val storedLanguage = Language.createFromName(languageName)
        // An unknown or unparseable stored name falls back to the app's default language.
        val language = storedLanguage ?: CommondriverAppManager.getApp().getDefaultLanguage()
        setLanguage(context, language)
        return language
    }

    private fun applyLanguage(context: Context, language: Language) {
        val appContext = context.applicationContext
        // Setting the current language again does nothing: no broadcast and no write, so
        // activities are not recreated.
        if (currentLanguage != language) {
            currentLanguage = language
            // The application context is used for the broadcast rather than the caller's context.
            LocaleReceiver.send(appContext, language)
            getLanguageStore(context).set(language.name)
        }
    }

    private fun createLocaleContext(context: Context): Context {
        return context.updateLocale(language.locale)
    }


    fun wrapContext(context: Context): Context {
        return createLocaleContext(context)
    }

    fun refreshLanguage() {
        // resolveLanguage has already applied the language, so this assignment stores the same
        // value again.
        currentLanguage = resolveLanguage(CommondriverAppManager.getApp())
    }

    fun updateLocale(context: Context) {
        createLocaleContext(context)
    }

    fun setLanguage(context: Context, newLanguage: Language) {
        applyLanguage(context, newLanguage)
        createLocaleContext(context)
    }
}
