package com.melnono.flexylik.ui.screens

import android.content.Context
import com.melnono.flexylik.MainActivity
import com.melnono.flexylik.utils.LocaleHelper

/**
 * Switches the app to the language code ("en", "fr", "ar-DZ"): the activity saves it and is
 * recreated in it. A context that is no activity only saves it, for the next start.
 */
internal fun setAppLanguage(context: Context, languageCode: String) {
    if (context is MainActivity) {
        context.applyLanguageAndRecreate(languageCode)
    } else {
        LocaleHelper.setLanguage(context, languageCode)
    }
}
