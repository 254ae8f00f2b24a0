/*
 * Reply to batch creation: success flag, optional batch and OCR job ids, status and error.
 */
package com.melnono.flexylik.model

data class Scan2CreateResponse(
    val success: Boolean,
    val batchId: String? = null,
    val ocrJobId: String? = null,
    val status: String? = null,
    val total: Int = 0,
    val error: String? = null,
)
