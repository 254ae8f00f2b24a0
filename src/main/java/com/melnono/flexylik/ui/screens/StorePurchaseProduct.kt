/*
 * Sends a purchase request for the selected product and quantity, then reports the outcome through
 * Compose state. Success produces a stored response and a success flag; failure produces a
 * user-facing error message. Server errors are read either from a 2xx response marked unsuccessful
 * or from a JSON error body. Any error text mentioning missing vouchers is replaced with a
 * localized string. After a successful purchase it calls the supplied store reload.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.PurchaseRequest
import com.melnono.flexylik.model.PurchaseResponse
import com.melnono.flexylik.network.StoreService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject

internal class StorePurchaseProduct(
    private val storeService: StoreService,
    private val fetchStoreData: () -> Job,
    private val strings: StoreStrings,
    private val selectedProduct: MutableState<Product?>,
    private val isPurchaseLoading: MutableState<Boolean>,
    private val purchaseError: MutableState<String?>,
    private val purchaseQuantity: MutableState<Int>,
    private val purchaseResult: MutableState<PurchaseResponse?>,
    private val purchaseSuccess: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no product selected, it returns before touching the loading flag or the error
        // message.
        val product = selectedProduct.value ?: return
        isPurchaseLoading.value = true
        purchaseError.value = null

        try {
            val request = PurchaseRequest(
                productId = product.id,
                quantity = purchaseQuantity.value
            )
            val response = storeService.purchaseProduct(request)

            if (response.isSuccessful && response.body() != null) {
                val purchaseResponse = response.body()!!

                // A 2xx response can still carry success = false; that case is handled as a
                // rejected purchase.
                if (purchaseResponse.success) {
                    purchaseResult.value = purchaseResponse
                    purchaseSuccess.value = true
                    // The returned Job is not awaited, so the purchase state is set before the
                    // reload finishes.
                    fetchStoreData()
                } else {
                    val serverError = purchaseResponse.error ?: "Purchase failed"
                    // The match ignores case, so "not enough vouchers available now" also maps to
                    // the localized text.
                    purchaseError.value = if (serverError.contains("Not enough vouchers available", ignoreCase = true)) {
                        strings.errorNotEnoughVouchers
                    } else {
                        serverError
                    }
                }
            } else {
                try {
                    val errorString = response.errorBody()?.string()
                    if (errorString != null) {
                        val jsonObject = JSONObject(errorString)
                        // A body of {"error":"Out of stock"} gives "Out of stock"; a JSON body
                        // without an error key gives "Purchase failed".
                        val serverError = jsonObject.optString("error", "Purchase failed")
                        purchaseError.value = if (serverError.contains("Not enough vouchers available", ignoreCase = true)) {
                            strings.errorNotEnoughVouchers
                        } else {
                            serverError
                        }
                    } else {
                        purchaseError.value = "Server error: ${response.code()}"
                    }
                } catch (e: Exception) {
                    // An error body that is not valid JSON falls back to the HTTP status code.
                    purchaseError.value = "Server error: ${response.code()}"
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("StoreScreen", "Error purchasing product", e)
            purchaseError.value = "Error: ${e.message}"
        } finally {
            isPurchaseLoading.value = false
        }
    }
}
