/*
 * Batch state with total, imported, existing and failed counts defaulting to zero, plus error
 * lists and per-file Scan2Result entries.
 */
package com.melnono.flexylik.model

data class Scan2Batch(
    val _id: String,
    val status: String,
    val engine: String? = null,
    val total: Int = 0,
    val imported: Int = 0,
    val existing: Int = 0,
    val failed: Int = 0,
    val error: String? = null,
    val errors: List<String> = emptyList(),
    val results: List<Scan2Result> = emptyList(),
)
