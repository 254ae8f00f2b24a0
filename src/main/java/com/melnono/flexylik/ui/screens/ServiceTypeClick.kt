/*
 * Click handler that sets the selected type to "service" and loads the gains for that type.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.GainsViewModel

/** Выбирает тип «Услуги» и загружает соответствующие записи. */
internal class ServiceTypeClick(
    private val viewModel: GainsViewModel,
    private val selectedType: MutableState<String>
) : () -> Unit {
    /**
     * The selection is updated before the load, and both use the same type string.
     */
    override fun invoke() {
        selectedType.value = "service"
        viewModel.loadGains("service")
    }
}
