/*
 * Writes one debug line under the MainActivity tag. It holds the three login flags and the pending
 * user ID, all read from the current state value at call time.
 */
package com.melnono.flexylik

import android.util.Log

internal fun logLoginState(loginState: androidx.compose.runtime.State<com.melnono.flexylik.viewmodel.LoginViewModel.LoginUiState>) {
    Log.d(
        "MainActivity",
        "Login state changed: isLoggedIn=${loginState.value.isLoggedIn}, requiresPasswordChange=${loginState.value.requiresPasswordChange}, requiresPin=${loginState.value.requiresPin}, pendingUserId=${loginState.value.pendingUserId}"
    )
}
