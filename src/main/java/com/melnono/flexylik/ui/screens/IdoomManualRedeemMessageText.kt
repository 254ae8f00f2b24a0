/*
 * Composable content that shows the manual-redeem message of an operation result as centered,
 * padded, semibold orange text.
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
import com.melnono.flexylik.ui.theme.orange

internal class IdoomManualRedeemMessageText(
	private val result: OperationResult
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// When the result carries no manualRedeemMessage, a fixed Arabic fallback text is shown
		// instead. It is written in the code rather than read from string resources, so it does
		// not follow the app language.
		val message = result.manualRedeemMessage
			?: "فشلت عملية شحن IDOOM التلقائية. يرجى استعمال البطاقة يدوياً عبر Algérie Télécom / MyIdoom / 1500."

		Text(
			text = message,
			modifier = Modifier.padding(14.dp),
			color = orange,
			textAlign = TextAlign.Center,
			style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
		)
	}

}
