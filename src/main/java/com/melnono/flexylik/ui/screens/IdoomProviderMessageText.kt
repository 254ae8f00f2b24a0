/*
 * Composable content that shows the provider message from an operation result as centered, padded,
 * bold text in the theme's error color.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.OperationResult

internal class IdoomProviderMessageText(
	private val result: OperationResult
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// The text comes from manualRedeemProviderMessage(), so any fallback for a missing message
		// is decided there, not here.
		Text(
			text = result.manualRedeemProviderMessage(),
			modifier = Modifier.padding(14.dp),
			color = MaterialTheme.colorScheme.error,
			textAlign = TextAlign.Center,
			style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
		)
	}

}
