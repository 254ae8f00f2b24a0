package com.melnono.flexylik

/**
 * Passes the entered PIN to the activity's login view model; onCreate must have assigned it first.
 */
internal fun MainActivity.verifyPin(pin: String) {
    loginViewModel.verifyPin(pin)
}
