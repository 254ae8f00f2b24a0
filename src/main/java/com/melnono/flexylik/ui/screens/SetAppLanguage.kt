package com.melnono.flexylik.ui.screens

import android.app.Activity
import android.content.Context
import com.melnono.flexylik.utils.LanguageSwitcher
import com.melnono.flexylik.utils.LocaleHelper

/**
 * Switches the app to the language code ("en", "fr", "ar-DZ"): saved, then the activity is
 * recreated in it. A context that is no activity only saves it, for the next start.
 */
internal fun setAppLanguage(context: Context, languageCode: String) {
    if (context is Activity) {
        LanguageSwitcher.switchLanguage(context, languageCode)
    } else {
        LocaleHelper.setLanguage(context, languageCode)
    }
}
