package com.melnono.flexylik

/**
 * Sets the registration flag true only when the build flag allows it; otherwise the flag is left
 * unchanged.
 */
internal fun showRegistrationIfEnabled(showRegistration: androidx.compose.runtime.MutableState<Boolean>) {
    if (BuildConfig.REGISTRATION_ENABLED) {
        showRegistration.value = true
    }
}
