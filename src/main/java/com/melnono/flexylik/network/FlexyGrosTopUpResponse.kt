package com.melnono.flexylik.network

import com.google.gson.JsonElement

/**
 * Only success is required; every other field defaults to null, so a reply carrying just success
 * still deserializes. error is kept as raw JSON, allowing any shape.
 */
data class FlexyGrosTopUpResponse(
    val success: Boolean,
    val message: String? = null,
    val error: JsonElement? = null,
    val amount: Double? = null,
    val operationId: String? = null, // ID de l'opération
    val status: String? = null,
    val debtAmount: String? = null, // Montant de la dette si applicable
    val gains: FlexyGrosGainsData? = null, // Données de gains si disponibles
    val hardFailure: Boolean? = null, // Indique un échec définitif
    val limit: Double? = null
)
