/*
 * Renders the add-user dialog's confirm button. A click starts the create request in the given
 * coroutine scope, and the button shows progress until that request clears isCreatingUser. All
 * form fields and result flags pass unchanged to UsersAddNewUserCreateRequest, which writes the
 * outcome back into the shared states.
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
import com.melnono.flexylik.viewmodel.UsersViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Confirm button of the add-user dialog; shows a progress indicator while the user is being created.
internal class UsersAddNewUserCreateButton(private val isAddFormValid: Boolean, private val coroutineScope: CoroutineScope, private val isCreatingUser: MutableState<Boolean>, private val viewModel: UsersViewModel, private val addFirstName: MutableState<String>, private val addLastName: MutableState<String>, private val addEmail: MutableState<String>, private val addPhone: MutableState<String>, private val addPassword: MutableState<String>, private val addStatus: MutableState<String>, private val addBalance: MutableState<String>, private val showAddNewUserDialog: MutableState<Boolean>, private val actionResultMessage: MutableState<String>, private val isActionSuccess: MutableState<Boolean>, private val showActionResult: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        // The flag is set before launching. This blocks this button, the Cancel button and
        // dismissal at once, before the request suspends. isAddFormValid is a plain Boolean taken
        // at construction, not a state, so it holds whatever the caller computed.
        Button(onClick = {
                setIsCreatingUser(isCreatingUser, true)
                coroutineScope.launch(
                    block = UsersAddNewUserCreateRequest(viewModel, addFirstName, addLastName, addEmail, addPhone, addPassword, addStatus, addBalance,
                        isCreatingUser, showAddNewUserDialog, actionResultMessage, isActionSuccess, showActionResult
                    )
                )
            }, enabled = isAddFormValid && !getIsCreatingUser(isCreatingUser)) {
            // While creating, a 24 dp spinner, an 8 dp gap and the creating label replace the
            // plain create label inside the same button.
            if (getIsCreatingUser(isCreatingUser)) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = stringResource(R.string.users_add_new_creating))
            } else {
                Text(text = stringResource(R.string.users_add_new_create))
            }
        }
    }
}
