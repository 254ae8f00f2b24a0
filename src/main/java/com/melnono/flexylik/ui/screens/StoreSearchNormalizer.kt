/*
 * Normalizes a search string by trimming surrounding whitespace and lowercasing it, e.g. "  Tea "
 * becomes "tea".
 */
package com.melnono.flexylik.ui.screens

internal object StoreSearchNormalizer : (String) -> String {
	override fun invoke(value: String): String = value.trim().lowercase()
}
