package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Row of the two offer tabs; each tab remembers its own click handler keyed on the tab state.
internal class TopUpOfferTabs(
    private val selectedOfferTab: MutableState<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Tab 0 is selected when the state holds 0. Any value other than 0 or 1 leaves both
        // tabs unselected.
        // The handler is rebuilt only if the state object itself is replaced. A new value inside
        // the same state keeps the old handler.
        Tab(
            selected = selectedOfferTab.value == 0,
            onClick = remember(selectedOfferTab) { TopUpSelectRegularOffersTab(selectedOfferTab) },
            text = TopUpScreenSingletons.regularOffersTabText
        )
        Tab(
            selected = selectedOfferTab.value == 1,
            onClick = remember(selectedOfferTab) { TopUpSelectInternetOffersTab(selectedOfferTab) },
            text = TopUpScreenSingletons.internetOffersTabText
        )
    }
}
