/*
 * Lays out the add-user form as a scrolling column: text fields, a password generator button, a
 * status dropdown and a balance field. Each field reads its value from the shared MutableState
 * passed in and writes edits back through a small handler object. As a result, the create button
 * and the create request see the same values. The status is kept in addStatus as a raw string and
 * shown through UsersAddStatusLabel, while statusExpanded alone controls whether the dropdown is
 * open.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R

/** Форма добавления: Имя, Фамилия, Email, Телефон, Пароль, Статус, Баланс. */
internal class UsersAddNewUserForm internal constructor(
    private val addFirstName: MutableState<String>,
    private val addLastName: MutableState<String>,
    private val addEmail: MutableState<String>,
    private val addPhone: MutableState<String>,
    private val addPassword: MutableState<String>,
    private val addBalance: MutableState<String>,
    private val statusExpanded: MutableState<Boolean>,
    private val addStatus: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // verticalScroll lets the column scroll when the fields are taller than the space the
        // dialog gives it; items are spaced 8 dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each handler is rebuilt on every composition around the same state, and its only
            // field is that state, so rebuilding it loses nothing. Labels come from shared
            // UsersScreenSingletons lambdas.
            OutlinedTextField(value = addFirstName.value, onValueChange = UsersAddFirstNameChange(addFirstName), label = UsersScreenSingletons.firstNameLabel, modifier = Modifier.fillMaxWidth(), singleLine = true)
            OutlinedTextField(value = addLastName.value, onValueChange = UsersAddLastNameChange(addLastName), label = UsersScreenSingletons.lastNameLabel, modifier = Modifier.fillMaxWidth(), singleLine = true)
            // The keyboard type only picks the soft keyboard layout; it does not filter what can
            // be typed.
            OutlinedTextField(value = addEmail.value, onValueChange = UsersAddEmailChange(addEmail), label = UsersScreenSingletons.emailLabel, modifier = Modifier.fillMaxWidth(), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
            OutlinedTextField(value = addPhone.value, onValueChange = UsersAddPhoneChange(addPhone), label = UsersScreenSingletons.phoneLabel, modifier = Modifier.fillMaxWidth(), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            OutlinedTextField(value = addPassword.value, onValueChange = UsersAddPasswordChange(addPassword), label = UsersScreenSingletons.passwordLabel, modifier = Modifier.fillMaxWidth(), singleLine = true)
            // UsersGeneratePasswordClick receives the same password state that the field above
            // displays.
            OutlinedButton(
                onClick = UsersGeneratePasswordClick(addPassword),
                modifier = Modifier.fillMaxWidth(),
                content = UsersScreenSingletons.generatePasswordLabel,
            )
            Text(stringResource(R.string.users_add_new_status), style = MaterialTheme.typography.bodyMedium)
            // The Box groups the dropdown with the status button so the menu is placed relative to
            // it.
            Box(modifier = Modifier) {
                OutlinedButton(
                    onClick = UsersAddStatusMenuOpen(statusExpanded),
                    modifier = Modifier.fillMaxWidth(),
                    content = { UsersAddStatusLabel(addStatus)(this) },
                )
                // The menu takes 90% of the available width. Choosing an item or dismissing the
                // menu sets statusExpanded back to false.
                DropdownMenu(
                    expanded = statusExpanded.value,
                    onDismissRequest = UsersAddStatusMenuDismiss(statusExpanded),
                    modifier = Modifier.fillMaxWidth(0.9f),
                    content = { UsersAddStatusMenuItems(addStatus, statusExpanded)(this) },
                )
            }
            // The balance text is not filtered here; UsersAddNewUserCreateRequest turns anything
            // it cannot parse into 0.0.
            OutlinedTextField(value = addBalance.value, onValueChange = UsersAddBalanceChange(addBalance), label = UsersScreenSingletons.balanceLabel, modifier = Modifier.fillMaxWidth(), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
        }
    }
}
