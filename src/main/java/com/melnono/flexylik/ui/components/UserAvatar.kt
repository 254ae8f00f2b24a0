package com.melnono.flexylik.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * A user's initials in a square of the given size: the first letters of the name's first two
 * words, or of the username when the name is blank.
 */
@Composable
fun UserAvatar(name: String, username: String, size: Dp, fontSize: TextUnit) {
    val initials = name.ifBlank { username }.split(" ").filter { it.isNotBlank() }.take(2)
        .joinToString("") { it.take(1).uppercase() }
    Box(modifier = Modifier.size(size), contentAlignment = Alignment.Center) {
        Text(
            text = initials,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
