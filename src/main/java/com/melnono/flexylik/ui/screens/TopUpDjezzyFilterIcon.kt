/*
 * Draws the leading icon of the DJEZZY operator filter chip. The active filter is read through
 * readActiveFilter, so the icon recomposes when the filter changes. When DJEZZY is active it shows
 * a check mark tinted onSurface. Otherwise it shows a phone outline in djezzyColor.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class TopUpDjezzyFilterIcon(
    private val djezzyColor: Color,
    private val activeFilterState: MutableState<OperatorFilterType>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // While DJEZZY is selected the chip shows a check mark, otherwise a phone icon.
        val imageVector =
            if (readActiveFilter(activeFilterState) == OperatorFilterType.DJEZZY) {
                Icons.Filled.Check
            } else {
                Icons.Outlined.Phone
            }
        // The icon is sized with FilterChipDefaults.IconSize to fit the chip. A null
        // contentDescription leaves it out of accessibility announcements.
        Icon(
            imageVector = imageVector,
            contentDescription = null,
            modifier =
                Modifier
                    .size(FilterChipDefaults.IconSize),
            tint =
                if (readActiveFilter(activeFilterState) == OperatorFilterType.DJEZZY) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    // djezzyColor is used only while another filter is active.
                    djezzyColor
                },
        )
    }
}
