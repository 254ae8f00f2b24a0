package com.melnono.flexylik

internal fun refreshProfileIfLoggedIn(
    profileViewModel: com.melnono.flexylik.viewmodel.ProfileViewModel,
    loginState: androidx.compose.runtime.State<com.melnono.flexylik.viewmodel.LoginViewModel.LoginUiState>
) {
    // Does nothing when logged out; otherwise profile and balance refresh together, and the live
    // balance socket connects for the user now logged in.
    if (loginState.value.isLoggedIn) {
        profileViewModel.refreshUserProfile()
        profileViewModel.refreshBalance()
        profileViewModel.connectWebSocket()
    }
}
