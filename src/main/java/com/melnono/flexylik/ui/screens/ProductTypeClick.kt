/*
 * Click handler that sets the selected type to "product" and loads the gains for that type.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.GainsViewModel

/** Выбирает тип «Товары» и загружает соответствующие записи. */
internal class ProductTypeClick(
    private val viewModel: GainsViewModel,
    private val selectedType: MutableState<String>
) : () -> Unit {
    /**
     * The state write comes first, then the load, and both use the same literal.
     */
    override fun invoke() {
        selectedType.value = "product"
        viewModel.loadGains("product")
    }
}
