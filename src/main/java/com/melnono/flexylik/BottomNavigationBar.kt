package com.melnono.flexylik

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Bottom navigation bar: a 70dp card holding the tab row, a centered Top Up button that rises
 * above the card, and a label under it, all driven by one shared screen state.
 */
internal class BottomNavigationBar(
    private val currentScreen: MutableState<Screen>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The box is 95dp, 25dp taller than the card, so the 65dp button can stick out above the
        // card's top edge.
        Box(modifier = Modifier.fillMaxWidth().height(95.dp)) {
            // Bottom navigation background
            Card(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(70.dp)
                        .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
                colors =
                    CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    ),
                elevation =
                    CardDefaults.cardElevation(
                        defaultElevation = 8.dp,
                    ),
                content = BottomBarTabRow(currentScreen),
            )

            // FAB Button (Center)
            FloatingActionButton(
                onClick = { currentScreen.value = Screen.TopUp },
                modifier =
                    Modifier
                        .size(65.dp)
                        .align(Alignment.TopCenter)
                        .offset(y = (-5).dp),
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                elevation =
                    FloatingActionButtonDefaults.elevation(
                        defaultElevation = 8.dp,
                    ),
            ) {
                // No content description here because the Top Up text label below the button names
                // the action.
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = null,
                )
            }

            // FAB Label - Top Up
            Text(
                text = stringResource(R.string.nav_top_up),
                fontSize = 13.sp,
                fontWeight = if (currentScreen.value == Screen.TopUp) FontWeight.SemiBold else FontWeight.Medium,
                color =
                    if (currentScreen.value == Screen.TopUp) {
                        // The label, not the button, shows selection: primary color and semibold
                        // weight only while TopUp is current.
                        MaterialTheme.colorScheme.primary
                    } else {
                        // Inactive color matches the tab icons so the label reads as one of the
                        // tabs.
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                    },
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .offset(y = 3.dp)
                        .padding(bottom = 4.dp)
                        .background(
                            MaterialTheme.colorScheme.surfaceVariant,
                            RoundedCornerShape(8.dp),
                        ).padding(horizontal = 12.dp, vertical = 4.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
