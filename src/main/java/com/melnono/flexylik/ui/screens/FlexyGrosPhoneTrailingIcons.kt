/*
 * Builds the trailing icon row for the phone field from the screen's shared states. The row always
 * shows a client-picker button and adds a clear button while the phone text is not empty. The
 * picker button gets a FlexyGrosClientPickerClick built from the dialog, loading, client list,
 * search and error states, the coroutine scope, the top-up service and the context. Opening the
 * picker and loading clients therefore write to the same states the client dialog reads. The clear
 * button only empties the phone state.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R
import com.melnono.flexylik.network.FlexyGrosClient
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope

internal class FlexyGrosPhoneTrailingIcons(
    private val phoneNumber: MutableState<String>,
    private val showClientDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoadingClients: MutableState<Boolean>,
    private val topUpService: TopUpService,
    private val context: Context,
    private val clients: MutableState<List<FlexyGrosClient>>,
    private val clientSearch: MutableState<String>,
    private val filteredClients: MutableState<List<FlexyGrosClient>>,
    private val formError: MutableState<String?>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A new FlexyGrosClientPickerClick is built on each recomposition, unlike the clear
            // handler below, which is remembered.
            IconButton(
                onClick = FlexyGrosClientPickerClick(
                    showClientDialog,
                    scope,
                    isLoadingClients,
                    topUpService,
                    context,
                    clients,
                    clientSearch,
                    filteredClients,
                    formError
                )
            ) {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = stringResource(R.string.topup_select_client_action)
                )
            }
            // Reading phoneNumber.value here makes the row recompose as the text changes, so the
            // clear button appears and disappears with the input.
            if (phoneNumber.value.isNotEmpty()) {
                IconButton(
                    onClick = remember(phoneNumber) {
                        // Remembered against the phoneNumber state object, so the same handler
                        // instance is reused across recompositions while that state object stays
                        // the same.
                        FlexyGrosClearPhoneClick(phoneNumber)
                    }
                ) {
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = stringResource(R.string.topup_clear)
                    )
                }
            }
        }
    }
}
