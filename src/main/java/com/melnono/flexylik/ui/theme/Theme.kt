/*
 * Supplies the app's Material 3 light color scheme and two extra top-level colors, and
 * MelnoNoTheme applies that scheme to whatever content it wraps.
 */
package com.melnono.flexylik.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Public and outside the color scheme, so callers use these directly instead of going through
 * MaterialTheme.colorScheme.
 */
val green = Color(0xFF2E7D32)
val orange = Color(0xFFEF6C00)

// The app's palette, the same as res/values/colors.xml.
private val AppColors = lightColorScheme(
    primary = Color(0xFF1565C0),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFBBDEFB),
    onPrimaryContainer = Color(0xFF0D47A1),
    secondary = Color(0xFFFF6F00),
    onSecondary = Color.White,
    onBackground = Color(0xFF212121),
    onSurface = Color(0xFF212121),
    onSurfaceVariant = Color(0xFF757575),
    outlineVariant = Color(0xFFBDBDBD)
)

/**
 * Only the colors are set here; typography and shapes stay at the MaterialTheme defaults.
 */
@Composable
fun MelnoNoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = AppColors, content = content)
}
