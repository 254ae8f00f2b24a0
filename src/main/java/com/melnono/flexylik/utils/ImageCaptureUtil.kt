package com.melnono.flexylik.utils

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.net.Uri
import androidx.camera.core.ImageProxy
import java.io.File
import java.io.FileOutputStream

/** Saves the camera frame in which a card was read, as the card's image. */
class ImageCaptureUtil(private val context: Context) {
    /**
     * Writes the frame (YUV_420_888, as ImageAnalysis gives it) as card_images/<id>.jpg in the
     * app's files and returns its file URI. The proxy is only read, not closed.
     */
    fun saveImageFromProxy(imageProxy: ImageProxy, id: String): String? {
        if (imageProxy.format != ImageFormat.YUV_420_888) return null
        val width = imageProxy.width
        val height = imageProxy.height
        val (yPlane, uPlane, vPlane) = imageProxy.planes
        // NV21: the full luma plane, then V and U interleaved at half resolution.
        val nv21 = ByteArray(width * height * 3 / 2)
        var pos = 0
        for (row in 0 until height) {
            for (col in 0 until width) nv21[pos++] = yPlane.buffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
        }
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        val file = File(File(context.filesDir, "card_images").apply { mkdirs() }, "$id.jpg")
        FileOutputStream(file).use {
            if (!YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, it)) return null
        }
        return Uri.fromFile(file).toString()
    }
}
