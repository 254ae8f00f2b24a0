/*
 * Renders the enable dialog's outlined cancel button; its remembered click lambda only clears
 * showEnableConfirmation, which leaves userToEnable set. The label comes from
 * UsersScreenSingletons.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UsersEnableCancelButton(
    private val showEnableConfirmation: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        OutlinedButton(
            onClick = remember(showEnableConfirmation) { { showEnableConfirmation.value = false } },
            content = UsersScreenSingletons.enableCancelLabel,
        )
    }
}
