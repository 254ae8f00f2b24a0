/*
 * Filter click handler that sets the active operator filter to DJEZZY through writeActiveFilter.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpDjezzyFilterClick(
    private val activeFilterState: MutableState<OperatorFilterType>,
) : () -> Unit {
    override fun invoke() {
        writeActiveFilter(activeFilterState, OperatorFilterType.DJEZZY)
    }
}
