/*
 * Sealed base for the supported languages, each with a display name, a Locale and a language tag.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

sealed class Language(val name: String, val locale: Locale, val languageType: String) {

    companion object {
        /**
         * Matches the exact, case-sensitive name against each object's name: "English" returns
         * English, while "english" or any unknown name returns null.
         */
        fun createFromName(name: String): Language? {
            return when (name) {
                Chinese.name -> Chinese
                Vietnamese.name -> Vietnamese
                English.name -> English
                Malaysia.name -> Malaysia
                Singapore.name -> Singapore
                Thailand.name -> Thailand
                Cambodia.name -> Cambodia
                else -> null
            }
        }
    }

}
