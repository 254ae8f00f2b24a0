package com.melnono.flexylik.ui.screens

/**
 * Only name is required; an offer built without an id gets an empty one.
 */
data class Offer(
    val id: String = "",
    val name: String,
    val amount: Int? = null,
    val description: String? = null, // Description of the offer
    val validity: String? = null, // Validity period (e.g., "5 days")
    val isInternetOffer: Boolean = false // Flag to identify internet offers
)
