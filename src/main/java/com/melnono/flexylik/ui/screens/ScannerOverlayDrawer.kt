package com.melnono.flexylik.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Overlay drawing helper.
 */
internal object ScannerOverlayDrawer : (DrawScope) -> Unit {
    /**
     * Draws the semi-transparent overlay and guide rectangle.
     */
    override fun invoke(
        drawScope: DrawScope
    ) {
        drawScope.apply {
            // 1. Define the size and position of the card frame
            val WIDTH_FACTOR = 0.8f
            val HEIGHT_FACTOR = 0.25f
            // The stroke is centred on the frame edge, so half of its width falls inside the
            // cutout.
            val STROKE_WIDTH = 4f
            // 2. Calculate the dimensions of the cutout frame
            val frameWidth = size.width * WIDTH_FACTOR
            // Example: on a 1000 by 2000 canvas the frame is 800 by 500, placed at left 100, top
            // 750.
            val frameHeight = size.height * HEIGHT_FACTOR

            val left = (size.width - frameWidth) / 2
            val top = (size.height - frameHeight) / 2

            // 3. Create a clipping path (the area we *don't* want to cover)
            val framePath = Path().apply {
                fillType = PathFillType.EvenOdd
                // Outer bounds
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(size.width, size.height)
                lineTo(0f, size.height)
                // The outer rectangle and inner cutout are separate subpaths under the even-odd
                // rule, so the fill leaves the card frame uncovered and darkens only the area
                // around it.
                close()

                // Inner cutout (the frame where the card should be)
                moveTo(left, top)
                lineTo(left + frameWidth, top)
                lineTo(left + frameWidth, top + frameHeight)
                lineTo(left, top + frameHeight)
                close()
            }

            // 4. Draw the semi-transparent overlay using the calculated path
            drawPath(
                path = framePath,
                color = Color(0x80000000), // Semi-transparent dark overlay
                style = Fill
            )

            // 5. Draw the frame border (the actual cutout area)
            drawRect(
                color = Color(0xFF03DAC5), // Explicitly use a Compose Color
                topLeft = Offset(left, top),
                size = Size(frameWidth, frameHeight),
                style = Stroke(width = STROKE_WIDTH)
            )
        }
    }
}
