/*
 * Optional text details of an offer: period, bonus, internet, and free voice or app allowances.
 */
package com.melnono.flexylik.network

data class OfferDetail(
    val period: String? = null,
    val bonus: String? = null,
    val internet: String? = null,
    val freeVoice: String? = null,
    val freeFacebook: String? = null,
    val freeYoutube: String? = null
)
