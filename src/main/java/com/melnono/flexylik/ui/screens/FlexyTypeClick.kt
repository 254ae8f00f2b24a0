/*
 * Click handler that records "flexy" as the selected type and loads the gains for it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.GainsViewModel

/** Выбирает тип «Flexy» и загружает соответствующие записи. */
internal class FlexyTypeClick(
    private val viewModel: GainsViewModel,
    private val selectedType: MutableState<String>
) : () -> Unit {
    /**
     * Both steps use the same literal, so the shared state and the requested list match.
     */
    override fun invoke() {
        selectedType.value = "flexy"
        viewModel.loadGains("flexy")
    }
}
