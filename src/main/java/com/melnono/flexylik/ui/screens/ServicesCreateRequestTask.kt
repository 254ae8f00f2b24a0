/*
 * Submits a purchase request for the service selected in the details panel, after checking its
 * required fields and quantity by the same rules the panel uses. A failed check throws an
 * exception, so a single catch turns both validation failures and network exceptions into
 * purchaseError text prefixed with "Error: ". A server-side failure or a non-2xx response sets
 * purchaseError directly. On success it stores the response, marks the purchase as done, hides the
 * confirm dialog and starts a refresh of the services data.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceRequest
import com.melnono.flexylik.model.ServiceResponse
import com.melnono.flexylik.network.ServicesService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class ServicesCreateRequestTask(
    private val strings: ServiceStrings,
    private val servicesService: ServicesService,
    private val fetchServicesData: () -> Job,
    private val selectedService: MutableState<Service?>,
    private val isPurchaseLoading: MutableState<Boolean>,
    private val purchaseError: MutableState<String?>,
    private val serviceRequirements: MutableState<Map<String, String>>,
    private val quantityInput: MutableState<String>,
    private val purchaseResult: MutableState<ServiceResponse?>,
    private val purchaseSuccess: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>,
    private val serviceStep: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no selected service the task returns at once, before the loading flag is set or the
        // step is reset.
        val service = selectedService.value ?: return

        isPurchaseLoading.value = true
        // The old error is cleared first, so a repeated submit shows only the error from this
        // attempt.
        purchaseError.value = null

        try {
            if (service.hasRequirements && service.requirements != null) {
                // A requirement counts as missing when its entry is absent, empty or whitespace
                // only; the message names every missing field, for example "Please fill in all
                // required fields: Phone, Email".
                val missingRequirements = service.requirements!!.filter { req ->
                    serviceRequirements.value[req.name].isNullOrBlank()
                }
                if (missingRequirements.isNotEmpty()) {
                    throw Exception(
                        "Please fill in all required fields: " +
                            missingRequirements.joinToString(
                                ", ",
                                transform = ServicesRequirementName
                            )
                    )
                }
            }

            val parsedQuantity = if (service.useQuantity == true) {
                val serviceMin = service.minQuantity ?: 1L
                val serviceMax = service.maxQuantity
                // Non-positive and duplicate allowed values are dropped and the rest sorted; for
                // example [10, 0, 5, 5] becomes [5, 10], so 0 is rejected even when the list held
                // it.
                val discreteValues = (service.quantityValues ?: emptyList())
                    .filter { it > 0L }
                    .distinct()
                    .sorted()
                val entered = quantityInput.value.toLongOrNull()
                    ?: throw Exception(strings.quantityInvalid)
                // A non-empty list of allowed values takes precedence over the min/max range
                if (discreteValues.isNotEmpty()) {
                    if (entered !in discreteValues) throw Exception(strings.quantityInvalid)
                } else if (entered < serviceMin || (serviceMax != null && entered > serviceMax)) {
                    throw Exception(strings.quantityInvalid)
                }
                entered
            } else {
                null
            }

            // For services with requirements the whole current map is sent as it stands; otherwise
            // null is sent, as it is for the quantity when quantity is not used.
            val requirementsMap = if (service.hasRequirements) {
                serviceRequirements.value
            } else {
                null
            }

            val request = ServiceRequest(service.id, requirementsMap, parsedQuantity)

            val response = servicesService.createServiceRequest(request)
            if (response.isSuccessful && response.body() != null) {
                val resultPayload = response.body()!!
                if (resultPayload.success) {
                    purchaseResult.value = resultPayload
                    purchaseSuccess.value = true
                    showConfirmDialog.value = false
                    fetchServicesData()
                } else {
                    purchaseError.value = resultPayload.error ?: "Service request failed"
                }
            } else {
                purchaseError.value = "Server error: ${response.code()}"
            }
        } catch (e: Exception) {
            Log.e("ServicesScreen", "Error creating service request", e)
            purchaseError.value = "Error: ${e.message}"
        } finally {
            isPurchaseLoading.value = false
            // This runs after success as well as failure, so the flow always comes back to the
            // details step with loading cleared.
            serviceStep.value = "details"
        }
    }
}
