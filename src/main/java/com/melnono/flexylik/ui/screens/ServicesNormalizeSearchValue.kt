/*
 * Trims and lowercases a search value with the root locale, so " Tea " becomes "tea".
 */
package com.melnono.flexylik.ui.screens

import java.util.Locale

internal object ServicesNormalizeSearchValue : (String) -> String {
    override fun invoke(value: String): String {
        return value.trim().lowercase(Locale.ROOT)
    }
}
