package com.melnono.flexylik.utils

import android.app.Activity
import android.text.TextUtils
import java.util.Locale

/**
 * Applies a language to a running activity: its layout direction, and on a switch the saved
 * choice and a recreate, so every string is loaded again in the new language.
 */
object LanguageSwitcher {

    fun setLayoutDirection(activity: Activity, language: String) {
        activity.window.decorView.layoutDirection =
            TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(language))
    }

    fun switchLanguage(activity: Activity, languageCode: String) {
        LocaleHelper.setLanguage(activity, languageCode)
        setLayoutDirection(activity, languageCode)
        activity.recreate()
    }
}
