/*
 * Clears the registration view model's messages and hides the registration flow by setting the
 * shared flag to false.
 */
package com.melnono.flexylik

internal fun clearRegistration(
    registrationViewModel: com.melnono.flexylik.viewmodel.RegistrationViewModel,
    showRegistration: androidx.compose.runtime.MutableState<Boolean>
) {
    registrationViewModel.clearMessages()
    showRegistration.value = false
}
