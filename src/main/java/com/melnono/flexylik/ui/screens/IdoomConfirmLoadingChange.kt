/*
 * Loading callback handed to the top-up processing; it writes each loading change into the shared
 * confirmation-loading state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomConfirmLoadingChange(private val confirmationLoading: MutableState<Boolean>) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        confirmationLoading.value = loading
    }
}
