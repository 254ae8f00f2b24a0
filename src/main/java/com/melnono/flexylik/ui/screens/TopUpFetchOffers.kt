/*
 * Suspend routine that requests offers for the current operator and phone number and writes the
 * result into screen state. On a successful, non-empty body with success set, it stores both offer
 * lists, the server id and both detail maps. It then opens the offers dialog, or reports that no
 * offers exist when both lists are empty. Every other outcome writes a message to errorMessage. An
 * API error goes through getErrorMessage, an HTTP failure through parseErrorResponse with the
 * status code, and an exception uses its message. isLoadingOffers is cleared in finally on every
 * path, and scope is unused.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.OfferDetail
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope

// Loads the offers for the entered phone number and operator, then opens the offers dialog.
internal class TopUpFetchOffers(
    private val topUpService: TopUpService,
    private val getErrorMessage: (String?) -> String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val phoneNumber: MutableState<String>,
    private val operator: MutableState<String?>,
    private val offers: MutableState<List<Offer>>,
    private val internetOffers: MutableState<List<Offer>>,
    private val serverId: MutableState<String?>,
    private val offerDetailsMap: MutableState<Map<String, OfferDetail>>,
    private val internetOfferDetailsMap: MutableState<Map<String, OfferDetail>>,
    private val showOffersDialog: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val isLoadingOffers: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            Log.d(
                "TopUpScreen",
                "Fetching offers for ${phoneNumber.value} (operator: ${operator.value})"
            )
            // operator.value!! throws when no operator is set. The catch turns that into a "Failed
            // to load offers" message.
            val response =
                topUpService.getOffers(
                    operator.value!!,
                    phoneNumber.value
                )

            if (response.isSuccessful) {
                val offersResponse =
                    response.body()
                if (offersResponse != null) {
                    Log.d("TopUpScreen", "Offers response: $offersResponse")

                    if (offersResponse.success) {
                        // Null lists and maps from the server are stored as empty ones, matching
                        // the non-null state types.
                        offers.value =
                            offersResponse.offers ?: emptyList()
                        internetOffers.value =
                            offersResponse.optionsInternet ?: emptyList()
                        // Copied as is, so serverId may stay null.
                        serverId.value =
                            offersResponse.serverId
                        offerDetailsMap.value =
                            offersResponse.offerDetails ?: emptyMap()
                        internetOfferDetailsMap.value =
                            offersResponse.internetOfferDetails ?: emptyMap()

                        // The dialog opens if at least one list has items. For example, zero voice
                        // offers and two internet options still open it.
                        if (offers.value.isEmpty() && internetOffers.value.isEmpty()) {
                            errorMessage.value = "No offers available for this number"
                        } else {
                            showOffersDialog.value = true
                        }
                    } else {
                        errorMessage.value =
                            getErrorMessage(
                                offersResponse.error
                            )
                        Log.e("TopUpScreen", "API error: ${errorMessage.value}")
                    }
                } else {
                    errorMessage.value = "Empty response from server"
                    Log.e("TopUpScreen", "Empty response body")
                }
            } else {
                // The error body is read as a string and may be null. parseErrorResponse receives
                // it together with the HTTP code.
                val errorBody =
                    response.errorBody()?.string()
                errorMessage.value =
                    parseErrorResponse(errorBody, response.code())
                Log.e("TopUpScreen", "HTTP error: ${response.code()}")
            }
        } catch (e: Exception) {
            errorMessage.value = "Failed to load offers: ${e.message}"
            Log.e("TopUpScreen", "Exception fetching offers", e)
        } finally {
            isLoadingOffers.value = false
        }
    }
}
