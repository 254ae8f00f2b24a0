package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

// ==========================================
// === GAINS MODELS ===
// ==========================================

data class ExtendedGainsData(
    @SerializedName("user") val user: GainUser,
    @SerializedName("gains") val gains: GainCategories,
    @SerializedName("totals") val totals: GainTotals
)
