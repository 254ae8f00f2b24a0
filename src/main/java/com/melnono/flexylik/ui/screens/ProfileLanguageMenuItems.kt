/*
 * Supplies the three entries of the profile language dropdown: English, French and Arabic. Each
 * entry's click runs the same three steps in order: pass a locale tag to setAppLanguage with the
 * held context, record that tag in currentLanguage, then clear expanded so the menu closes. Labels
 * come from string resources, while the tags are fixed literals.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melnono.flexylik.R

// Language menu entries: each one applies the chosen locale and collapses the menu.
internal class ProfileLanguageMenuItems(
    private val context: Context,
    private val currentLanguage: MutableState<String>,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownMenuScope: ColumnScope) {
        // The order of the three DropdownMenuItem calls sets the order of entries shown in the
        // menu.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.language_en)) },
            onClick = {
                setAppLanguage(context, "en")
                currentLanguage.value = "en"
                expanded.value = false
            }
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.language_fr)) },
            onClick = {
                setAppLanguage(context, "fr")
                currentLanguage.value = "fr"
                expanded.value = false
            }
        )
        // This entry uses the region-qualified tag ar-DZ, so currentLanguage holds that full
        // string rather than ar, and any comparison against it must use the full tag.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.language_ar)) },
            onClick = {
                setAppLanguage(context, "ar-DZ")
                currentLanguage.value = "ar-DZ"
                expanded.value = false
            }
        )
    }
}
