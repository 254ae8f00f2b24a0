/*
 * Draws the confirm button of the add-funds dialog and runs the request from its click. The click
 * parses the amount, sets isAddingFunds and launches a coroutine that calls viewModel.addFunds
 * with the selected user's ID, the amount and the chosen transaction type. When the call returns,
 * the flag is cleared and the dialog is closed. Then the result message, the success flag and, on
 * success, the new balances are written before showFundsResult is raised. While the flag is true,
 * the button is disabled and shows a spinner with an adding label.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsersAddFundsConfirmButton(
    private val coroutineScope: CoroutineScope,
    private val amountText: MutableState<String>,
    private val isAddingFunds: MutableState<Boolean>,
    private val viewModel: UsersViewModel,
    private val userToAddFunds: MutableState<AdminUser?>,
    private val selectedTransactionType: MutableState<String>,
    private val showAddFundsDialog: MutableState<Boolean>,
    private val fundsResultMessage: MutableState<String>,
    private val isFundsSuccess: MutableState<Boolean>,
    private val newBalance: MutableState<Double?>,
    private val newUnpaidBalance: MutableState<Double?>,
    private val showFundsResult: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = {
                if (amountText.value.isNotEmpty()) {
                    val amount = amountText.value.toDouble()
                    isAddingFunds.value = true
                    coroutineScope.launch {
                        // The dialog must only be open with a selected user, since a null
                        // userToAddFunds throws at the !! inside the coroutine.
                        val result = viewModel.addFunds(
                            userToAddFunds.value!!.userId,
                            amount,
                            selectedTransactionType.value
                        )
                        isAddingFunds.value = false
                        showAddFundsDialog.value = false
                        when (result) {
                            is UsersViewModel.FundsActionResult.Success -> {
                                fundsResultMessage.value = result.message
                                isFundsSuccess.value = true
                                // Only the success branch writes the balances; the error branch
                                // leaves newBalance and newUnpaidBalance unchanged.
                                newBalance.value = result.newBalance
                                newUnpaidBalance.value = result.newUnpaidBalance
                            }
                            is UsersViewModel.FundsActionResult.Error -> {
                                fundsResultMessage.value = result.message
                                isFundsSuccess.value = false
                            }
                        }
                        // Raised last, after the dialog is closed and every result field for this
                        // action is written.
                        showFundsResult.value = true
                    }
                }
            },
            enabled = amountText.value.isNotEmpty() && !isAddingFunds.value
        ) {
            if (isAddingFunds.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(stringResource(R.string.users_add_funds_adding))
            } else {
                Text(stringResource(R.string.users_add_funds_confirm))
            }
        }
    }
}
