/*
 * Lays out the start screen as a scrolling column of texts around a two-by-two grid of tiles.
 * HomeScreen takes one callback per tile and hands each one to a HomeTile, which calls it only
 * when its card is clicked. No state is held here, so navigation is left entirely to the caller.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R

/** The start screen: a welcome and one tile for each main area. */
@Composable
fun HomeScreen(
    onTopUpClick: () -> Unit,
    onIdoomClick: () -> Unit,
    onStoreClick: () -> Unit,
    onServicesClick: () -> Unit
) {
    // Scroll comes before padding, so the 16dp padding scrolls with the content and small screens
    // can still reach the bottom texts.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.home_welcome), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.home_welcome_subtitle), style = MaterialTheme.typography.bodyMedium)
        // Each row holds two tiles, and weight(1f) in HomeTile splits the row width evenly between
        // them.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            HomeTile(stringResource(R.string.nav_top_up), Icons.Default.AddCircle, onTopUpClick)
            HomeTile(stringResource(R.string.nav_idoom), Icons.Default.Wifi, onIdoomClick)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            HomeTile(stringResource(R.string.nav_store), Icons.Default.ShoppingCart, onStoreClick)
            HomeTile(stringResource(R.string.nav_services), Icons.Default.Build, onServicesClick)
        }
        // The closing texts sit below the tiles and are centred by the column, while TextAlign
        // also centres any wrapped lines.
        Text(stringResource(R.string.home_thank_you), textAlign = TextAlign.Center)
        Text(stringResource(R.string.home_testing_version), style = MaterialTheme.typography.bodySmall)
        Text(stringResource(R.string.home_report_bugs), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
    }
}

/**
 * Declared on RowScope so that weight is available, which means it can only be called inside a
 * Row.
 */
@Composable
private fun RowScope.HomeTile(label: String, icon: ImageVector, onClick: () -> Unit) {
    // The fixed 110dp height keeps both tiles in a row the same size whatever their label.
    Card(onClick = onClick, modifier = Modifier.weight(1f).height(110.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No content description, because the label text right below already names the tile.
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Text(label, style = MaterialTheme.typography.titleMedium)
        }
    }
}
