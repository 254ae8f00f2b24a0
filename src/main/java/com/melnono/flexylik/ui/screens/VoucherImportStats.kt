/*
 * Counts an import's total, imported, existing and failed entries, plus error messages (empty by
 * default).
 */
package com.melnono.flexylik.ui.screens

data class VoucherImportStats(
    val total: Int,
    val imported: Int,
    val existing: Int,
    val failed: Int,
    val errors: List<String> = emptyList()
)
