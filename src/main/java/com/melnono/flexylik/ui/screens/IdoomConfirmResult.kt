/*
 * Result callback for a top-up: stores the result and hides the confirmation. It clears the
 * voucher field only on success, so the typed voucher is kept after a failure.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.OperationResult

internal class IdoomConfirmResult(private val operationResult: MutableState<OperationResult?>, private val isConfirmationVisible: MutableState<Boolean>, private val voucherNumber: MutableState<String>) : (OperationResult) -> Unit {

    override fun invoke(result: OperationResult) {
        operationResult.value = result
        isConfirmationVisible.value = false
        if (result.success) {
            voucherNumber.value = ""
        }
    }
}
