/*
 * Click handler that sets the active operator filter to OOREDOO through writeActiveFilter.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpOoredooFilterClick(
    private val activeFilterState: MutableState<OperatorFilterType>,
) : () -> Unit {
    override fun invoke() {
        writeActiveFilter(activeFilterState, OperatorFilterType.OOREDOO)
    }
}
