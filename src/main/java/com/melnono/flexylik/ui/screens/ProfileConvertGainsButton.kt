/*
 * Draws a small icon button that either opens the gain-conversion dialog or shows why conversion
 * is blocked. At click time, the handler reads the profile UI state and compares the unpaid
 * balance with the debt limit when the debt rule is on. It then either launches a snackbar on the
 * given scope or sets the dialog flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.viewmodel.ProfileViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gain conversion button: opens the conversion dialog, or shows a snackbar
 * when the debt rule is enabled and the unpaid balance exceeds the limit.
 */
internal class ProfileConvertGainsButton(
    private val coroutineScope: CoroutineScope,
    private val uiState: State<ProfileViewModel.ProfileUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val gainConversionBlockedMessage: String,
    private val showConvertGainsDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // A missing unpaid balance counts as 0.0. With the rule on and a limit of 100.0, a balance
        // of 150.0 blocks the dialog, while exactly 100.0 opens it, because the check is strictly
        // greater.
        IconButton(onClick = {
            val debt = uiState.value.unpaidBalance ?: 0.0
            if (uiState.value.gainConversionDebtRuleEnabled &&
                debt > uiState.value.gainConversionDebtLimit
            ) {
                coroutineScope.launch {
                    // showSnackbar is a suspend call, so it has to run inside the launched
                    // coroutine rather than directly in the click handler.
                    snackbarHostState.showSnackbar(gainConversionBlockedMessage)
                }
            } else {
                showConvertGainsDialog.value = true
            }
        }, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Filled.SwapHoriz, null, modifier = Modifier.size(18.dp), tint = FlexyBlue)
        }
    }
}
