package com.melnono.flexylik.ui.screens

import androidx.compose.material3.TabKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Row of the two offer tabs; each tab remembers its own click handler keyed on the tab state.
internal class TopUpScreenTopUpScreenClosure8x1x1x2(
    private val selectedOfferTab: MutableState<Int>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Recomposes unless the caller reports the parameter unchanged (masked bits equal 2) and
        // the composer allows skipping.
        if ((changed and 0x000b) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(77987054, changed, -1, "com.melnono.flexylik.ui.screens.TopUpScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TopUpScreen.kt:2347)")
            }
            // Tab 0 is selected when the state holds 0. Any value other than 0 or 1 leaves both
            // tabs unselected.
            val firstTabSelected = selectedOfferTab.value == 0
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            // The handler is rebuilt only if the state object itself is replaced or nothing is
            // remembered yet. A new value inside the same state keeps the old handler.
            val firstTabStateChanged = composer.changed(selectedOfferTab)
            var firstTabOnClick = composer.rememberedValue()
            if (firstTabStateChanged || firstTabOnClick == Composer.Companion.Empty) {
                firstTabOnClick = TopUpScreenTopUpScreenClosure8x1x1x2x1x1(selectedOfferTab)
                composer.updateRememberedValue(firstTabOnClick)
            }
            composer.endReplaceableGroup()
            TabKt.Tab_wqdebIU(firstTabSelected, firstTabOnClick as Function0<Unit>, null, false, `ComposableSingletons$TopUpScreenKt`.INSTANCE.`getLambda_14$app_release`(), null, 0L, 0L, null, composer, 24576, 492)
            val secondTabSelected = selectedOfferTab.value == 1
            // Each remember has its own group, so the two tabs keep separate slots. Sharing one
            // group would give both tabs the same remembered handler.
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            val secondTabStateChanged = composer.changed(selectedOfferTab)
            var secondTabOnClick = composer.rememberedValue()
            if (secondTabStateChanged || secondTabOnClick == Composer.Companion.Empty) {
                secondTabOnClick = TopUpScreenTopUpScreenClosure8x1x1x2x2x1(selectedOfferTab)
                composer.updateRememberedValue(secondTabOnClick)
            }
            composer.endReplaceableGroup()
            TabKt.Tab_wqdebIU(secondTabSelected, secondTabOnClick as Function0<Unit>, null, false, `ComposableSingletons$TopUpScreenKt`.INSTANCE.`getLambda_15$app_release`(), null, 0L, 0L, null, composer, 24576, 492)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
