package com.melnono.flexylik.ui.screens

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Shows an image given as a `data:image/...;base64,` URI or as a URL; [fallback] shows while it
 * loads and when it can't be read.
 */
@Composable
internal fun Base64OrRemoteImage(
    url: String,
    modifier: Modifier,
    contentScale: ContentScale,
    fallback: @Composable () -> Unit
) {
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val bytes = if (url.startsWith("data:image")) {
                    Base64.decode(url.substringAfter("base64,"), Base64.DEFAULT)
                } else {
                    URL(url).openStream().use { it.readBytes() }
                }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
            }.getOrNull()
        }
    }
    val image = bitmap
    if (image != null) Image(bitmap = image, contentDescription = null, modifier = modifier, contentScale = contentScale) else fallback()
}

/** The image to show for a category or service: null when it has none. */
internal fun getImageUrl(image: String?): String? = image?.takeIf { it.isNotBlank() }
