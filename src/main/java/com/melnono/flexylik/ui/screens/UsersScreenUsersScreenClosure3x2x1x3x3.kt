package com.melnono.flexylik.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class UsersScreenUsersScreenClosure3x2x1x3x3(
    private val searchQuery: MutableState<String>,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skips only when the changed bits report no change and the composer permits skipping; the
        // 0xb mask keeps the stability bits.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -662539278,
                changed,
                -1,
                "com.melnono.flexylik.ui.screens.UsersScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (UsersScreen.kt:276)",
            )
        }
        // The clear button is emitted only while the query is non-empty, so an empty field shows
        // no button.
        if (searchQuery.value.length > 0) {
            // remembered click handler, recreated when the search state changes
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            // A new search state object invalidates the cached handler, so the lambda never clears
            // a stale state.
            val stateChanged = composer.changed(searchQuery)
            var onClick = composer.rememberedValue()
            // Composer.Empty marks the first composition, when nothing is remembered yet.
            if (stateChanged || onClick == Composer.Empty) {
                onClick = { searchQuery.value = "" }
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            IconButton(
                onClick as () -> Unit,
                null,
                false,
                null,
                null,
                `ComposableSingletons$UsersScreenKt`.`lambda-6`,
                composer,
                196608,
                30,
            )
        }
        // Must pair with traceEventStart above and run on every path except the early skip return.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
