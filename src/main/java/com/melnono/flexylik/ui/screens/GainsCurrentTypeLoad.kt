/*
 * Reloads the gains for the currently selected type when invoked.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.GainsViewModel

/**
 * Загружает список для текущего выбранного типа.
 */
internal class GainsCurrentTypeLoad(
    private val viewModel: GainsViewModel,
    private val selectedType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The state is read on each call, so a later change of selection is picked up.
        viewModel.loadGains(selectedType.value)
    }
}
