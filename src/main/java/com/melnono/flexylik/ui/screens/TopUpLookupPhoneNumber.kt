/*
 * Runs one phone-number lookup against the top-up service and writes the outcome into shared
 * state. On success it stores the sources map; otherwise it stores a message built by the injected
 * error helpers.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.network.TopUpService

import kotlinx.coroutines.CoroutineScope

/**
 * Looks up the phone number and stores either its sources or an error message.
 * The loading flag is always cleared when done.
 */
internal class TopUpLookupPhoneNumber(
    private val number: String,
    private val topUpService: TopUpService,
    private val getErrorMessage: (String?) -> String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val lookupResultState: MutableState<Map<String, String>?>,
    private val lookupErrorState: MutableState<String>,
    private val isLoadingLookupState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val sanitizedNumber = number.replace("\\s".toRegex(), " ")
            val lookupResponse = topUpService.lookupPhoneNumber(mapOf("phoneNumber" to sanitizedNumber))
            // A 2xx reply with no body falls through to the else branch below, which passes a null
            // error body and the HTTP code to parseErrorResponse.
            if (lookupResponse.isSuccessful && lookupResponse.body() != null) {
                val body = lookupResponse.body()!!
                // A failure reported inside a successful HTTP reply goes through getErrorMessage
                // rather than parseErrorResponse.
                if (body.success) {
                    lookupResultState.value = body.sources
                } else {
                    lookupErrorState.value = getErrorMessage(body.error)
                }
            } else {
                val errorBody = lookupResponse.errorBody()?.string()
                lookupErrorState.value = parseErrorResponse(errorBody, lookupResponse.code())
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error during phone lookup", e)
            // Exceptions become a message built from the exception text, and the result state
            // keeps its previous value.
            lookupErrorState.value = "Error: ${e.message}"
        } finally {
            // This runs on every path, including the exception path.
            isLoadingLookupState.value = false
        }
    }
}
