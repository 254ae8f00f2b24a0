package com.melnono.flexylik.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.melnono.flexylik.ui.screens.CardDetailScreen
import com.melnono.flexylik.ui.screens.ScanHistoryScreen
import com.melnono.flexylik.ui.screens.Scanner2Screen
import com.melnono.flexylik.ui.screens.ScannerScreen

/**
 * The scanning screens' own navigation graph, opened by the shell at startDestination. A screen's
 * back goes to the previous route, and from the first one to onBackClick.
 */
@Composable
fun ScanNavHost(startDestination: String, onBackClick: () -> Unit) {
    val navController = rememberNavController()
    val back: () -> Unit = { if (navController.previousBackStackEntry != null) navController.popBackStack() else onBackClick() }
    NavHost(navController = navController, startDestination = startDestination) {
        composable(ScanRoute.Scanner.route) { ScannerScreen(navController, back) }
        composable(ScanRoute.Scanner2.route) { Scanner2Screen(back) }
        composable(ScanRoute.History.route) { ScanHistoryScreen(navController, back) }
        composable(ScanRoute.CardDetail.route) { CardDetailScreen(it.arguments?.getString("cardId").orEmpty(), back) }
    }
}
