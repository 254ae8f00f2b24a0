/*
 * Defines the fixed set of app destinations as singleton subclasses of a sealed class, plus a
 * Compose Saver that turns a destination into its name string and back so it can be kept in
 * saveable state. Saving and restoring go through two hand-written name tables that must stay in
 * step.
 */
package com.melnono.flexylik

import androidx.compose.runtime.saveable.Saver

/**
 * Every destination is an object, so each one is a single instance that carries no arguments, and
 * `is` checks identify it exactly.
 */
sealed class Screen {
    object Home : Screen()
    object Profile : Screen()
    object TopUp : Screen()
    object FlexyGros : Screen()
    object TopUpHistory : Screen()
    object Idoom : Screen()
    object IdoomHistory : Screen()
    object Store : Screen()
    object StoreHistory : Screen()
    object Services : Screen()
    object ServiceRequests : Screen()
    object Scanner : Screen()
    object ScanHistory : Screen()
    object Users : Screen()
    object Gains : Screen()
    object TransactionsHistory : Screen()
    object Notifications : Screen()

    companion object {
        /**
         * Because save is a when expression over a sealed type returning String, adding a new
         * object without a branch here fails to compile. Restore has no such check, so a name
         * missing from its table, or any unknown string, falls back to Home; for example, "Gains"
         * misspelt as "Gain" restores Home.
         */
        val Saver: Saver<Screen, String> = Saver(
            save = { screen ->
                when (screen) {
                    is Home -> "Home"
                    is Profile -> "Profile"
                    is TopUp -> "TopUp"
                    is FlexyGros -> "FlexyGros"
                    is TopUpHistory -> "TopUpHistory"
                    is Idoom -> "Idoom"
                    is IdoomHistory -> "IdoomHistory"
                    is Store -> "Store"
                    is StoreHistory -> "StoreHistory"
                    is Services -> "Services"
                    is ServiceRequests -> "ServiceRequests"
                    is Scanner -> "Scanner"
                    is ScanHistory -> "ScanHistory"
                    is Users -> "Users"
                    is Gains -> "Gains"
                    is TransactionsHistory -> "TransactionsHistory"
                    is Notifications -> "Notifications"
                }
            },
            restore = { value ->
                when (value) {
                    "Home" -> Home
                    "Profile" -> Profile
                    "TopUp" -> TopUp
                    "FlexyGros" -> FlexyGros
                    "TopUpHistory" -> TopUpHistory
                    "Idoom" -> Idoom
                    "IdoomHistory" -> IdoomHistory
                    "Store" -> Store
                    "StoreHistory" -> StoreHistory
                    "Services" -> Services
                    "ServiceRequests" -> ServiceRequests
                    "Scanner" -> Scanner
                    "ScanHistory" -> ScanHistory
                    "Users" -> Users
                    "Gains" -> Gains
                    "TransactionsHistory" -> TransactionsHistory
                    "Notifications" -> Notifications
                    else -> Home
                }
            }
        )
    }
}
