package com.melnono.flexylik.ui.screens

/**
 * ALL disables operator filtering; each other value keeps one operator.
 */
enum class OperatorFilterType {
    ALL,        // Show all operators
    MOBILIS,    // Show only Mobilis
    DJEZZY,     // Show only Djezzy
    OOREDOO     // Show only Ooredoo
}
