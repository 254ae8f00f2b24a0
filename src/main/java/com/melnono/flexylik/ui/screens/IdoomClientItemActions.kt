/*
 * Trailing actions for one Idoom client row: an edit button, shown only when a callback exists,
 * and a connection-type tag. The tag's label and color are computed from the client's number alone
 * on each composition.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.IdoomClient
import com.melnono.flexylik.ui.theme.orange

import kotlin.text.Regex

internal class IdoomClientItemActions(
    private val onEditClient: ((IdoomClient) -> Unit)?,
    private val client: IdoomClient
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Кнопка "редактировать" — только если передан обработчик.
            if (onEditClient != null) {
                // The click passes this row's client to the shared onEditClient callback, so one
                // callback serves every row.
                IconButton(
                    onClick = { onEditClient(client) },
                    modifier = Modifier.size(40.dp)
                ) {
                    Icon(Icons.Default.Edit, null)
                }
            }

            // Метка типа подключения: 4G для номеров вида 2134XXXXXXXX, иначе ADSL.
            val isMobile = client.number.matches(Regex("^2134\\d{8}$"))
            // The regex needs exactly 12 digits: "213412345678" is tagged 4G, while "21341234567"
            // (11 digits) or a number with spaces is tagged ADSL.
            val connType = if (isMobile) "4G" else "ADSL"
            // Uses the same blue as the 4G cards in IdoomCardGrid and the theme orange otherwise,
            // so the tags match the card accents.
            val tagColor = if (isMobile) Color(0xFF4287F5) else orange

            // The tag color is reused at 15% alpha for the fill, 50% for the border and full
            // strength for the text.
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = tagColor.copy(alpha = 0.15f),
                border = BorderStroke(1.dp, tagColor.copy(alpha = 0.5f))
            ) {
                Text(
                    text = connType,
                    color = tagColor,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
        }
    }
}
