/*
 * Carries a sebbaqli processing request. Unlike ProcessOfferRequest, amount and choice are
 * required, offer id and name are optional, and sebbaqli defaults to true.
 */
package com.melnono.flexylik.network

data class ProcessSabbaqliRequest(
    val phoneNumber: String,
    val operatorType: String,
    val amount: String,
    val sebbaqli: Boolean = true,
    val choice: String,
    val offerId: String? = null,
    val offerName: String? = null,
    val isInternetOffer: Boolean = false,
    val sebbaqliAmount: String? = null,
    val serverId: String? = null,
    val method: String = "app"
)
