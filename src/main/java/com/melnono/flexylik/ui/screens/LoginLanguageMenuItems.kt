/*
 * Builds the three entries of the login screen's language dropdown from a context and two shared
 * flags. A click writes the chosen tag into currentLanguageState, which LoginScreen reads for the
 * button label. It then sets showLanguageMenuState to false, which collapses the DropdownMenu
 * bound to it.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Menu items for the language dropdown. Each item applies the locale tag, records it for the
 * screen, then closes the menu.
 */
internal class LoginLanguageMenuItems(
    private val context: Context,
    private val currentLanguageState: MutableState<String>,
    private val showLanguageMenuState: MutableState<Boolean>
) {
    /**
     * The ColumnScope argument is the DropdownMenu's receiver, which LoginScreen passes in as
     * this.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        DropdownMenuItem(
            text = { Text("English") },
            onClick = {
                setAppLanguage(context, "en")
                currentLanguageState.value = "en"
                showLanguageMenuState.value = false
            }
        )
        DropdownMenuItem(
            text = { Text("Français") },
            onClick = {
                setAppLanguage(context, "fr")
                currentLanguageState.value = "fr"
                showLanguageMenuState.value = false
            }
        )
        // The tag keeps its region part; LoginScreen's label turns "ar-DZ" into "AR".
        DropdownMenuItem(
            text = { Text("العربية") },
            onClick = {
                setAppLanguage(context, "ar-DZ")
                currentLanguageState.value = "ar-DZ"
                showLanguageMenuState.value = false
            }
        )
    }
}
