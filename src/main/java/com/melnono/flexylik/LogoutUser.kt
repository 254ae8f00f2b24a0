package com.melnono.flexylik

/**
 * Same lateinit precondition; unlike session expiry, this does not recreate the activity.
 */
internal fun MainActivity.logoutUser() {
    loginViewModel.logout() }
