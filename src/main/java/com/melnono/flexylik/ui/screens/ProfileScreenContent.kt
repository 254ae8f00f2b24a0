/*
 * Builds the profile screen as one scrollable column: a name and user-id header, optional payment
 * and additional-credit buttons, then language, gains and account cards, and a logout button. The
 * caller owns the dialog visibility flags as MutableState values, and the buttons here only set
 * them to true. Each card's content comes from a helper class that is built and invoked on the
 * spot, passing along the shared state, coroutine scope and snackbar host. Because uiState.value
 * is read during composition, the screen recomposes whenever the profile state changes.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.BuildConfig
import com.melnono.flexylik.R
import com.melnono.flexylik.viewmodel.ProfileViewModel
import kotlinx.coroutines.CoroutineScope

internal class ProfileScreenContent(
    private val padding: PaddingValues,
    private val showAdditionalCreditDialog: MutableState<Boolean>,
    private val onLogout: () -> Unit,
    private val viewModel: ProfileViewModel,
    private val uiState: State<ProfileViewModel.ProfileUiState>,
    private val showAddBalanceDialog: MutableState<Boolean>,
    private val showPayDebtDialog: MutableState<Boolean>,
    private val expanded: MutableState<Boolean>,
    private val currentLanguage: MutableState<String>,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val gainConversionBlockedMessage: String,
    private val showConvertGainsDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Modifier order matters: the outer padding applied first keeps content clear of the
        // caller's insets, and the 16dp padding after verticalScroll sits inside the scrolling
        // area, so it scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header shows when either name part is present, and a missing part becomes an
                // empty string; for example, firstName "A" with a null lastName renders "A " with
                // a trailing space.
                if (uiState.value.firstName != null || uiState.value.lastName != null) {
                    val firstName = uiState.value.firstName ?: ""
                    val lastName = uiState.value.lastName ?: ""
                    Text(
                        text = "$firstName $lastName",
                        style = MaterialTheme.typography.headlineMedium
                    )
                }
                Text(
                    text = stringResource(R.string.profile_user_id, viewModel.getUserId()),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            Spacer(Modifier.height(24.dp))
            // The outer condition groups both button sets so the trailing 16dp spacer appears only
            // when at least one of them is shown.
            if (BuildConfig.ONLINE_PAYMENT_ENABLED || uiState.value.isAdditionalCreditEligible) {
                if (BuildConfig.ONLINE_PAYMENT_ENABLED) {
                    // The build-time flag alone controls the payment row, independent of credit
                    // eligibility, and the two weight(1f) buttons split its width equally with a
                    // 12dp gap.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Button(
                            onClick = { showAddBalanceDialog.value = true },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(stringResource(R.string.profile_add_balance))
                        }
                        val unpaidBalance = uiState.value.unpaidBalance
                        // Pay debt is enabled only for a positive unpaid balance; null, 0.0 or a
                        // negative value disables it.
                        val enabled = unpaidBalance != null && unpaidBalance > 0.0
                        Button(
                            onClick = { showPayDebtDialog.value = true },
                            modifier = Modifier.weight(1f),
                            enabled = enabled
                        ) {
                            Text(stringResource(R.string.profile_pay_debt))
                        }
                    }
                }
                if (uiState.value.isAdditionalCreditEligible) {
                    Spacer(Modifier.height(12.dp))
                    // The error colour scheme makes the additional-credit button stand apart from
                    // the other actions, and it spans the full width instead of sharing a row.
                    Button(
                        onClick = { showAdditionalCreditDialog.value = true },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error,
                            contentColor = MaterialTheme.colorScheme.onError
                        )
                    ) {
                        Text(stringResource(R.string.profile_additional_credit))
                    }
                }
                Spacer(Modifier.height(16.dp))
            }
            ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                // A new LanguageCardContent is built on every recomposition and invoked
                // immediately, so it keeps no state of its own beyond the MutableState values
                // passed in.
                LanguageCardContent(expanded, currentLanguage, context)()
            }
            Spacer(Modifier.height(16.dp))
            ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                // The gains card receives the coroutine scope, snackbar host and blocked message,
                // along with the convert-gains dialog flag that ConvertGainsClick clears.
                GainsCardContent(
                    uiState,
                    viewModel,
                    coroutineScope,
                    snackbarHostState,
                    gainConversionBlockedMessage,
                    showConvertGainsDialog
                )()
            }
            Spacer(Modifier.height(16.dp))
            ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                AccountCardContent(viewModel, uiState)()
            }
            Spacer(Modifier.height(16.dp))
            // onLogout is passed straight through as the click handler, so logout behaviour is
            // decided entirely by the caller.
            Button(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.profile_logout))
            }
        }
    }
}
