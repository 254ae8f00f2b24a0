/*
 * Holds a user's ID, role, reseller and gain types, each read from its own JSON key.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class GainUser(
    @SerializedName("userId")
    val userId: String,
    
    @SerializedName("gainType")
    val gainType: String,
    
    @SerializedName("flexyGainType")
    val flexyGainType: String,
    
    @SerializedName("role")
    val role: String,
    
    @SerializedName("reseller")
    val reseller: String
)
