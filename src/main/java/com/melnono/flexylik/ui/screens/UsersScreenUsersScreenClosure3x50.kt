package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

// Cancel button of the "add user by ID" dialog, disabled while adding
internal class UsersScreenUsersScreenClosure3x50(
    private val showAddUserByIdDialog: MutableState<Boolean>,
    private val isAddingUserById: MutableState<Boolean>
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
        val composer: Composer = p1!!

        val `$changed`: Int = p2
        // When the change flags show nothing relevant changed and the composer is skipping, the
        // previous output is reused.
        if ((`$changed` and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Enabled only while no add is in progress, so the dialog cannot be dismissed before the
        // pending result closes it itself.
        OutlinedButton(
            {
                // Only hides the dialog; the typed ID stays in its state.
                showAddUserByIdDialog.value = false
            },
            null, !isAddingUserById.value, null, null, null, null, null, null,
            androidx.compose.runtime.internal.composableLambda(
                composer,
                395005474,
                true,
                { _: RowScope, p1: Composer?, p2: Int ->
                    val composer: Composer = p1!!

                    val `$changed`: Int = p2
                    if ((`$changed` and 81) == 16 && composer.skipping) {
                        composer.skipToGroupEnd()
                        return@composableLambda
                    }

                    Text(stringResource(R.string.common_cancel))
                }
            ), composer, 805306368, 506
        )
    }
}
