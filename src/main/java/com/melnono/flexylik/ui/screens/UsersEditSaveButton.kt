/*
 * Renders the edit dialog's save button and runs the save. The click checks both names, marks the
 * update as running, then in a coroutine gathers the edited fields, parses the money texts and
 * calls the view model's updateUser. Afterwards it closes the dialog and publishes the result
 * message and success flag. All state goes through the read and set helpers on caller-owned
 * holders, and isUpdatingUser both disables the button and swaps its label for a spinner while the
 * call is in flight.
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

internal class UsersEditSaveButton(
    private val coroutineScope: CoroutineScope,
    private val editFirstName: MutableState<String>,
    private val editLastName: MutableState<String>,
    private val isUpdatingUser: MutableState<Boolean>,
    private val viewModel: UsersViewModel,
    private val userToEdit: MutableState<AdminUser?>,
    private val editEmail: MutableState<String>,
    private val editPhone: MutableState<String>,
    private val editBalance: MutableState<String>,
    private val editUnpaidBalance: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A click while either name is blank does nothing; the enabled flag below normally blocks
        // such clicks, and the handler repeats the check itself.
        val onClick: () -> Unit = {
            if (!readEditFirstName(editFirstName).isNotBlank() || !readEditLastName(editLastName).isNotBlank()) { }
            else {
                // Set before launching so the button disables and shows the spinner at once, which
                // blocks a second save while the first is pending.
                setIsUpdatingUser(isUpdatingUser, true)
                coroutineScope.launch {
                    // Requires userToEdit to be non-null when the coroutine runs, since the !!
                    // throws otherwise.
                    val userId = readUserToEdit(userToEdit)!!.userId
                    val firstName = readEditFirstName(editFirstName)
                    val lastName = readEditLastName(editLastName)
                    val email = readEditEmail(editEmail)
                    val phone = readEditPhone(editPhone)
                    // Unparsable input keeps the user's current amount
                    val balance =
                        readEditBalance(editBalance)
                            .toDoubleOrNull()
                            ?: readUserToEdit(userToEdit)!!.balance
                    // Same fallback as the balance: debt text "3.50" sends 3.5, while "." fails to
                    // parse and sends the user's stored unpaidBalance.
                    val unpaidBalance =
                        readEditUnpaidBalance(editUnpaidBalance)
                            .toDoubleOrNull()
                            ?: readUserToEdit(userToEdit)!!.unpaidBalance
                    val result =
                        viewModel.updateUser(
                            userId,
                            firstName,
                            lastName,
                            email,
                            phone,
                            balance,
                            unpaidBalance
                        )
                    // The busy flag is cleared and the dialog is closed before the result is
                    // published, whatever the outcome.
                    setIsUpdatingUser(isUpdatingUser, false)
                    setShowEditDialog(showEditDialog, false)
                    when (result) {
                        is UsersViewModel.UserActionResult.Success -> {
                            setActionResultMessage(actionResultMessage, result.message)
                            setIsActionSuccess(isActionSuccess, true)
                        }
                        is UsersViewModel.UserActionResult.Error -> {
                            setActionResultMessage(actionResultMessage, result.message)
                            setIsActionSuccess(isActionSuccess, false)
                        }
                        else -> {}
                    }
                    // Set for every result; an outcome other than Success or Error keeps the
                    // previous message and flag.
                    setShowActionResult(showActionResult, true)
                }
            }
        }
        // Enabled only while both names contain a non-whitespace character and no update is
        // running; for example, a first name of "  " keeps it disabled.
        val enabled =
            (readEditFirstName(editFirstName).isNotBlank()
                    && readEditLastName(editLastName).isNotBlank()) &&
                readIsUpdatingUser(isUpdatingUser) == false
        Button(
            onClick = onClick,
            enabled = enabled,
            content = {
                if (readIsUpdatingUser(isUpdatingUser)) {
                    // In the busy state a 24 dp spinner, an 8 dp gap and the updating text replace
                    // the save label.
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 2.dp
                    )
                    Spacer(
                        modifier = Modifier.width(8.dp)
                    )
                    Text(
                        text = stringResource(R.string.users_edit_updating)
                    )
                } else {
                    Text(
                        text = stringResource(R.string.users_edit_save)
                    )
                }
            }
        )
    }
}
