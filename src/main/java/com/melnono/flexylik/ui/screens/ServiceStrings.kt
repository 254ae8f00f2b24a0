/*
 * Bundles the user-facing text for the service screens into one immutable value that is visible
 * only inside this module.
 */
package com.melnono.flexylik.ui.screens

/**
 * All twenty-four properties are non-null Strings with no defaults, so a caller must supply every
 * one. The generated copy() can replace single texts while keeping the rest.
 */
internal data class ServiceStrings(
    val loading: String,
    val noServices: String,
    val retry: String,
    val detailsTitle: String,
    val requirementsTitle: String,
    val cancel: String,
    val confirm: String,
    val requestSuccessful: String,
    val requestSuccessMessage: String,
    val date: String,
    val service: String,
    val newBalance: String,
    val gain: String,
    val quantity: String,
    val quantityRange: String,
    val quantityMinOnly: String,
    val quantityMaxOnly: String,
    val quantityInvalid: String,
    val totalAmount: String,
    val done: String,
    val serviceLabel: String,
    val searchPlaceholder: String,
    val searchHint: String,
    val noSearchResults: String
)
