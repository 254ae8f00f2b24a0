/*
 * Wraps the Material 3 elevated button so screens share one accent style; callers supply the click
 * handler and row content.
 */
package com.melnono.flexylik.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.melnono.flexylik.ui.screens.AccentPurple

/** An elevated button in the screens' accent colour, with white content. */
@Composable
fun ElevatedAccentButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Only the container and content colours are overridden; the disabled colours and elevation
    // keep their ButtonDefaults values.
    ElevatedButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.elevatedButtonColors(containerColor = AccentPurple, contentColor = Color.White),
        content = content
    )
}
