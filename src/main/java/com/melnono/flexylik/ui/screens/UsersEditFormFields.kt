/*
 * Lays out six edit-form text fields in a full-width column with 8 dp gaps, each bound to one
 * caller-owned MutableState so that edits flow straight back to whoever holds it. The name and
 * email fields use remembered handler objects, the phone field writes its state directly, and the
 * two money fields filter input before storing it. Keyboard types only hint at email, phone or
 * decimal entry and do not limit what is stored.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own; each constructor argument is both the value shown and the target of
 * edits, so the caller decides how long the form values live.
 */
internal class UsersEditFormFields(
    private val editFirstName: MutableState<String>,
    private val editLastName: MutableState<String>,
    private val editEmail: MutableState<String>,
    private val editPhone: MutableState<String>,
    private val editBalance: MutableState<String>,
    private val editUnpaidBalance: MutableState<String>,
) : @Composable () -> Unit {
    /**
     * The name and email handlers are remembered keyed on their state holder, so a new handler
     * object is made only when a different holder is passed in.
     */
    @Composable
    override operator fun invoke() {
        // The balance and debt fields accept a change only when the whole text matches the
        // digits-and-optional-point pattern: "12.5", "12." and "." are stored, while "1.2.3", "-5"
        // or "1,5" are dropped and the field keeps its previous text. Because the value stays a
        // string, text such as "." passes this filter and reaches the save step unparsed.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
            content = {
                OutlinedTextField(
                    value = editFirstName.value,
                    onValueChange = remember(editFirstName) { UsersEditFirstNameChange(editFirstName) },
                    label = { Text("Имя") },
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = editLastName.value,
                    onValueChange = remember(editLastName) { UsersEditLastNameChange(editLastName) },
                    label = { Text("Фамилия") },
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = editEmail.value,
                    onValueChange = remember(editEmail) { UsersEditEmailChange(editEmail) },
                    label = { Text("Email") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                OutlinedTextField(
                    value = editPhone.value,
                    onValueChange = { editPhone.value = it },
                    label = { Text("Телефон") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                )
                OutlinedTextField(
                    value = editBalance.value,
                    // Accept only digits with an optional single decimal point
                    onValueChange = { if (it.isEmpty() || it.matches(Regex("^\\d*\\.?\\d*$"))) editBalance.value = it },
                    label = { Text("Баланс (₽)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                OutlinedTextField(
                    value = editUnpaidBalance.value,
                    onValueChange = { if (it.isEmpty() || it.matches(Regex("^\\d*\\.?\\d*$"))) editUnpaidBalance.value = it },
                    label = { Text("Долг (₽)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            },
        )
    }
}
