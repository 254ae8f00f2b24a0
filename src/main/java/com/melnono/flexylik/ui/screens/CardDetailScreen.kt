/*
 * Shows one saved scan card, looked up by id through ScanHistoryManager: an optional image decoded
 * from its stored file, then its voucher and serial numbers with copy buttons and its scan time. A
 * single boolean state opens a full-screen image dialog; the image tap and the fullscreen button
 * both set it, and a dismiss or a tap on the dialog image clears it. The copyToClipboard extension
 * here is the shared helper the copy actions call, so the clip label and text are the same string.
 */
package com.melnono.flexylik.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melnono.flexylik.R
import com.melnono.flexylik.utils.ScanHistoryManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Puts the text on the clipboard, labelled with itself. */
fun Context.copyToClipboard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
}

/** One saved card (route card_detail/{cardId}): its image, full screen on a tap, and its numbers to copy. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardDetailScreen(cardId: String, onBackClick: () -> Unit) {
    // One context serves the history lookup and both copy actions below.
    val context = LocalContext.current
    // Keyed on cardId, so the lookup reruns only when the route argument changes; a null card
    // leaves the body empty further down.
    val cardInfo = remember(cardId) { ScanHistoryManager(context).getCard(cardId) }
    val image = remember(cardInfo) { cardInfo?.imageUri?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeFile(Uri.parse(it).path)?.asImageBitmap() } }
    // Plain remember, not rememberSaveable, so an open viewer is closed again after the activity
    // is recreated.
    val showFullScreenImage = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.card_detail_title)) },
                navigationIcon = { CardDetailBackButton(onBackClick)() }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp).fillMaxWidth()) {
            // Returning from the Column lambda leaves an empty column under the top bar, and it
            // smart-casts cardInfo to non-null for the rest of the block.
            if (cardInfo == null) return@Column
            // The image and its trailing spacer appear only together, so the number card moves to
            // the top when there is no image.
            if (image != null) {
                Box {
                    Image(
                        bitmap = image,
                        contentDescription = stringResource(R.string.card_image_thumbnail),
                        modifier = Modifier.fillMaxWidth().height(200.dp)
                            .clickable(onClick = CardDetailImageClickAction(showFullScreenImage)),
                        contentScale = ContentScale.Fit
                    )
                    // Laid over the top-right corner of the Box, this button sets the same state
                    // as the image tap.
                    IconButton(
                        onClick = CardDetailFullScreenButtonAction(showFullScreenImage),
                        modifier = Modifier.align(Alignment.TopEnd)
                    ) {
                        Icon(Icons.Default.Fullscreen, contentDescription = stringResource(R.string.card_image_description))
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The rows show a formatted label, but the copy actions copy the raw number from
            // cardInfo.
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    CardNumberRow(stringResource(R.string.scanner_voucher_number, cardInfo.voucherNumber),
                        CardDetailCopyVoucherNumberAction(context, cardInfo))
                    CardNumberRow(stringResource(R.string.scanner_serial_number, cardInfo.serialNumber),
                        CardDetailCopySerialNumberAction(context, cardInfo))
                    // The stored timestamp is read as epoch milliseconds and formatted in the
                    // device's default locale and time zone.
                    Text(
                        text = "${stringResource(R.string.scan_timestamp)}: " +
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(cardInfo.timestamp)),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
    // The dialog sits outside the Scaffold and also needs a decoded image, so a true flag with no
    // image draws nothing.
    if (showFullScreenImage.value && image != null) {
        // usePlatformDefaultWidth = false lets the dialog, and the image in it, fill the whole
        // screen width.
        Dialog(
            onDismissRequest = { showFullScreenImage.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // The image fills the dialog, so a tap anywhere on it closes the viewer.
            Image(
                bitmap = image,
                contentDescription = stringResource(R.string.card_image_description),
                modifier = Modifier.fillMaxSize().clickable { showFullScreenImage.value = false },
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * The text takes all width left over through weight(1f), which keeps the copy button pinned at the
 * row's end.
 */
@Composable
private fun CardNumberRow(text: String, onCopy: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
        IconButton(onClick = onCopy) {
            Icon(Icons.Default.ContentCopy, contentDescription = "Copy")
        }
    }
}
