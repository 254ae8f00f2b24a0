package com.melnono.flexylik

/**
 * Requires onCreate to have run first, since loginViewModel is lateinit; unlike session expiry,
 * this does not recreate the activity.
 */
internal fun MainActivity.logoutUser() {
    loginViewModel.logout()
}
