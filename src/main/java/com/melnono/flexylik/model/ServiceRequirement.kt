/*
 * Carries only a name string for one service requirement.
 */
package com.melnono.flexylik.model

data class ServiceRequirement(
    val name: String
)
