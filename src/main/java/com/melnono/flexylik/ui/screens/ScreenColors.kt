package com.melnono.flexylik.ui.screens

import androidx.compose.ui.graphics.Color

// Colours that the Profile and Users screens name.
val FlexyBlue = Color(0xFF1565C0)
val AccentPurple = Color(0xFF6A1B9A)
val DividerColor = Color(0xFFBDBDBD)
val CardBackground = Color(0xFF121212)
