/*
 * Optional type, amount and date of a last operation; each field is null unless supplied.
 */
package com.melnono.flexylik.model

data class IdoomLastOperation(
    val type: String? = null,
    val amount: Double? = null,
    val date: String? = null
)
