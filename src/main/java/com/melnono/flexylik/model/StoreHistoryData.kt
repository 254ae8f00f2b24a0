package com.melnono.flexylik.model

// Modèles pour l'historique des achats (Achats passés)
data class StoreHistoryData(
    val user: StoreUser,
    val purchases: List<StorePurchase>,
    val totalAmount: Double,
    val refundedAmount: Double,
    val operationCount: Int,
    val pagination: PaginationData
)
