/*
 * Adapts checkSabbaqliDebt to a plain click callback, ignoring the Job it returns.
 */
package com.melnono.flexylik.ui.screens

import kotlinx.coroutines.Job

internal class TopUpSabbaqliCheckClick(private val checkSabbaqliDebt: () -> Job) :
    () -> Unit {
    override fun invoke() {
        checkSabbaqliDebt()
    }
}
