/*
 * Reads the shared success flag while composing, so any later write to that state recomposes the
 * title with the other string resource.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

/**
 * Result dialog title, chosen by whether adding funds succeeded.
 */
internal class UsersFundsResultTitle(
    private val isFundsSuccessState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only true selects the success title; false selects the failure title, so the flag should
        // be set before the result dialog shows.
        val text =
            if (isFundsSuccessState.value) {
                stringResource(R.string.users_add_funds_success_title)
            } else {
                stringResource(R.string.users_add_funds_failure_title)
            }
        Text(text = text)
    }
}
