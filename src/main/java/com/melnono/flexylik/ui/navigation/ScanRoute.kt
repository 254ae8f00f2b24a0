/*
 * Sealed set of navigation route strings for the two scanner screens, scan history and card
 * detail.
 */
package com.melnono.flexylik.ui.navigation

sealed class ScanRoute {
    object Scanner : ScanRoute() {
        const val route = "scanner"
    }

    object Scanner2 : ScanRoute() {
        const val route = "scanner2"
    }

    object History : ScanRoute() {
        const val route = "scan_history"
    }

    object CardDetail : ScanRoute() {
        const val route = "card_detail/{cardId}"
        /**
         * Fills the {cardId} placeholder, so createRoute("42") yields "card_detail/42".
         */
        fun createRoute(cardId: String) = "card_detail/$cardId"
    }
}
