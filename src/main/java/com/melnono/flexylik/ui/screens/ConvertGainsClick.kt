/*
 * Runs the view model's gains conversion, then hides the convert-gains dialog by setting its
 * shared visibility flag to false.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.ProfileViewModel

internal class ConvertGainsClick(
    private val viewModel: ProfileViewModel,
    private val showConvertGainsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.convertGains()
        showConvertGainsDialog.value = false
    }
}
