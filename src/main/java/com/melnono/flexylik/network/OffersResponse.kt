/*
 * Carries one offers reply: a success flag, nullable offer and internet-option lists, detail maps
 * keyed by string, server id, error and user info.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.ui.screens.Offer

data class OffersResponse(
    val success: Boolean,
    val offers: List<Offer>? = null,
    val optionsInternet: List<Offer>? = null,
    val serverId: String? = null,
    val error: String? = null,
    val offerDetails: Map<String, OfferDetail>? = null,
    val internetOfferDetails: Map<String, OfferDetail>? = null,
    val userInfo: UserInfo? = null
)
