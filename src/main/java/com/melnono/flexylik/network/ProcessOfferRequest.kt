/*
 * Carries an offer-processing request. Phone, operator and offer identity are required; other
 * fields default to null or false, and method defaults to "app".
 */
package com.melnono.flexylik.network

data class ProcessOfferRequest(
    val phoneNumber: String,
    val operatorType: String,
    val offerId: String,
    val offerName: String,
    val amount: String? = null,
    val isInternetOffer: Boolean = false,
    val sebbaqliAmount: String? = null,
    val serverId: String? = null,
    val ignoreWarning: Boolean? = null,
    val method: String = "app"
)
