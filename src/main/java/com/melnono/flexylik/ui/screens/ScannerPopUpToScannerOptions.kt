package com.melnono.flexylik.ui.screens

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation option configuration for popping back to the scanner route.
 */
internal object ScannerPopUpToScannerOptions : (NavOptionsBuilder) -> Unit {
    /**
     * Pops the back stack up to the scanner route and ensures it is removed.
     */
    override fun invoke(
        navOptionsBuilder: NavOptionsBuilder
    ) {
        navOptionsBuilder.popUpTo("scanner") {
            // inclusive removes the scanner entry itself too, so back navigation does not return
            // to the scanner.
            inclusive = true
        }
    }
}
