/*
 * Per-file outcome held in Scan2Batch.results; every field is nullable and defaults to null.
 */
package com.melnono.flexylik.model

data class Scan2Result(
    val file: String? = null,
    val fileId: String? = null,
    val voucherNumber: String? = null,
    val serialNumber: String? = null,
    val engine: String? = null,
    val error: String? = null,
    val status: String? = null,
)
