/*
 * Draws the 24dp build icon used by subcategory chips. It is tinted white when the chip is
 * selected and onSurfaceVariant otherwise, a choice fixed when the object is created.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Icon for a subcategory chip; its tint follows whether that chip is selected.
 */
internal class ServicesSubcategoryIcon(
    private val isSelected: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tint is read from isSelected at construction time, so a chip whose selection changes
        // needs a new instance.
        Icon(
            imageVector = Icons.Default.Build,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (isSelected) Color.White
            else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
