package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

// Cancel button of the delete confirmation dialog
internal class UsersScreenUsersScreenClosure3x5(
    private val showDeleteConfirmation: MutableState<Boolean>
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
        // This button is passed false for enabled, so as written it never accepts clicks and its
        // handler cannot close the confirmation.
        OutlinedButton(
            {
                // Only hides the confirmation; no delete is performed from this handler.
                showDeleteConfirmation.value = false
            },
            null, false, null, null, null, null, null, null,
            androidx.compose.runtime.internal.composableLambda(
                composer,
                -1512998651,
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
            ), composer, 805306368, 510
        )
    }
}
