/*
 * Composes the service-details step. It shows the selected service's image, name, category and
 * price, then an optional quantity picker, the description and the requirement fields, then cancel
 * and confirm buttons. Quantity and requirement validity are worked out from the same shared state
 * the purchase task reads. They only enable the confirm button and show inline hints; the task
 * checks them again on submit. Each input writes back into caller-owned MutableState holders, so
 * the next recomposition works out validity and the total again. Click handlers are small action
 * objects wrapped in remember, keyed on the values they capture.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceCategory
import kotlinx.coroutines.Job

/**
 * Holds no state of its own. Each mutable value belongs to the caller and is shared with the
 * purchase task and the dialogs, so changes made elsewhere show up here on the next recomposition.
 */
internal class ServicesDetailsPanel(
    private val strings: ServiceStrings,
    private val getGainPercentage: (String) -> Double?,
    private val showGainDetailsDialog: MutableState<Boolean>,
    private val isPurchaseLoading: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>,
    private val selectedService: MutableState<Service?>,
    private val categoryColor: Color,
    private val category: ServiceCategory?,
    private val quantityInput: MutableState<String>,
    private val handleRequirementChange: (String, String) -> Unit,
    private val serviceRequirements: MutableState<Map<String, String>>,
    private val purchaseError: MutableState<String?>,
    private val createServiceRequest: () -> Job
) {

    /**
     * Declared as a ColumnScope extension so the caller can invoke it inside its own Column. Its
     * Modifier.weight calls on the buttons rely on the Row scopes opened below.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun ColumnScope.invoke() {
        // The panel must only be composed while a service is selected; a null value throws here
        // during composition.
        val service = selectedService.value!!
        val requirements = service.requirements
        val quantityEnabled = service.useQuantity == true
        val minQuantity = service.minQuantity ?: 1L
        val maxQuantity = service.maxQuantity
        // Normalized like the purchase task does it (positive, distinct, ascending), so the
        // dropdown lists [10, 0, 5, 5] as 5, 10. A null or all-invalid list becomes empty, and the
        // panel then shows the free-text field.
        val quantityValues = service.quantityValues?.filter { it > 0 }?.distinct()?.sorted().orEmpty()
        // Blank or non-numeric input parses to null, which both branches below treat as out of
        // range.
        val quantityValue = quantityInput.value.toLongOrNull()
        // With a list of allowed values the quantity must be one of them, otherwise it must lie within min/max.
        val quantityInRange = if (quantityValues.isNotEmpty()) {
            quantityValue != null && quantityValues.contains(quantityValue)
        } else {
            quantityValue != null && quantityValue >= minQuantity && (maxQuantity == null || quantityValue <= maxQuantity)
        }
        // When the service does not use quantity this check passes whatever text the field holds.
        val quantityIsValid = !quantityEnabled || quantityInRange
        // A service flagged with requirements but carrying a null list counts as complete. This
        // matches the purchase task, which skips its check in that case.
        val requirementsComplete = !service.hasRequirements ||
            requirements == null ||
            requirements.all { !serviceRequirements.value[it.name].isNullOrBlank() }
        // The whole panel scrolls, so a long requirement list does not push the buttons out of
        // reach.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = strings.detailsTitle,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The info button appears only when a gain percentage exists for this service
                    // id, and it is disabled while a purchase is in flight.
                    if (getGainPercentage(service.id) != null) {
                        OutlinedButton(
                            onClick = remember(showGainDetailsDialog) {
                                ServicesShowGainDetailsAction(showGainDetailsDialog)
                            },
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp),
                            modifier = Modifier.heightIn(min = 36.dp),
                            enabled = !isPurchaseLoading.value,
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                            content = {
                                Icon(
                                    imageVector = Icons.Default.Info,
                                    contentDescription = null
                                )
                            }
                        )
                    }
                    // The close action is remembered on both states it captures, so the same
                    // object is reused until one of those holders changes.
                    IconButton(
                        onClick = remember(isPurchaseLoading, showConfirmDialog) {
                            ServicesClosePanelAction(isPurchaseLoading, showConfirmDialog)
                        },
                        content = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null
                            )
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Recomputed only when the selected service or the category changes, so the log
                // lines fire on those changes rather than on every recomposition. The service's
                // own image comes first, and the category image is used when getImageUrl gives
                // null for it.
                val imageUrl = remember(selectedService.value, category) {
                    val serviceImageUrl = getImageUrl(selectedService.value?.image)
                    if (serviceImageUrl != null) {
                        Log.d("ServicesScreen", "Using service's own image in dialog")
                        serviceImageUrl
                    } else {
                        Log.d("ServicesScreen", "Service has no image, using category image in dialog")
                        getImageUrl(category?.image)
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(categoryColor),
                    contentAlignment = Alignment.Center
                ) {
                    // With a URL the image is drawn at 80dp and the trailing lambda supplies a
                    // white build icon; with none, a 60dp build icon fills the coloured box
                    // instead.
                    if (imageUrl != null) {
                        Base64OrRemoteImage(
                            imageUrl,
                            Modifier.size(80.dp),
                            ContentScale.Fit
                        ) {
                            Icon(
                                imageVector = Icons.Default.Build,
                                contentDescription = null,
                                tint = Color.White
                            )
                        }
                    } else {
                        Icon(
                            imageVector = Icons.Default.Build,
                            contentDescription = null,
                            modifier = Modifier.size(60.dp),
                            tint = Color.White
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = service.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // Shows the literal "Service" when no category is known.
                Text(
                    text = category?.name ?: "Service",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The unit price is shown as its default string form, while the total below is
                // formatted to two decimals.
                Text(
                    text = "${service.price} DA",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
                if (quantityEnabled) {
                    // The max is passed as a string while the min stays a number, which fits the
                    // placeholders the two format strings expect. The range hint appears even when
                    // a list of allowed values is in effect.
                    val rangeText = if (maxQuantity != null) {
                        String.format(strings.quantityRange, minQuantity, maxQuantity.toString())
                    } else {
                        String.format(strings.quantityMinOnly, minQuantity)
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    if (quantityValues.isNotEmpty()) {
                        // Remembered without keys, so the open or closed state of the menu
                        // survives recomposition and is reset only when this part leaves
                        // composition.
                        val expanded = remember { mutableStateOf(false) }
                        ExposedDropdownMenuBox(
                            expanded = expanded.value,
                            onExpandedChange = remember(expanded) {
                                ServicesQuantityMenuExpandedChange(expanded)
                            },
                            content = ServicesQuantityDropdownContent(
                                expanded,
                                quantityInput,
                                strings,
                                quantityValues
                            )
                        )
                    } else {
                        // Validity is judged from the parsed value computed above, not by the
                        // field itself.
                        OutlinedTextField(
                            value = quantityInput.value,
                            onValueChange = remember(quantityInput) {
                                ServicesQuantityInputChange(quantityInput)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            label = ServicesQuantityLabel(strings),
                            singleLine = true
                        )
                    }
                    Text(
                        text = rangeText,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // No error is shown while the field is blank, so an untouched quantity shows
                    // no hint even though the confirm button stays disabled.
                    if (!quantityInRange && quantityInput.value.isNotBlank()) {
                        Text(
                            text = strings.quantityInvalid,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                    if (quantityInRange) {
                        // quantityInRange is only true for a non-null quantityValue, so this
                        // cannot fail. A price of 2.5 with quantity 4 shows "10.00 DA" after the
                        // total label; String.format uses the default locale, so the decimal
                        // separator can differ.
                        val total = service.price * quantityValue!!
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = strings.totalAmount + " " + String.format("%.2f", total) + " DA",
                            style = MaterialTheme.typography.titleSmall,
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
                // Shown only when the description is non-null and non-empty; a whitespace-only
                // description still gets a line.
                if (!service.description.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = service.description!!,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                if (service.hasRequirements && requirements != null) {
                    Text(
                        text = strings.requirementsTitle,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Each field reads and writes its value by requirement name, and a missing
                        // entry shows as empty text. Two requirements with the same name therefore
                        // share one entry.
                        requirements.forEach { requirement ->
                            val value = serviceRequirements.value[requirement.name]
                            OutlinedTextField(
                                value = value ?: "",
                                onValueChange = remember(handleRequirementChange, requirement) {
                                    ServicesRequirementValueChange(
                                        handleRequirementChange,
                                        requirement
                                    )
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                label = ServicesRequirementLabel(requirement),
                                singleLine = true
                            )
                        }
                    }
                }
                // Read once into a local so the null check and the displayed text use the same
                // value.
                val purchaseErrorMessage = purchaseError.value
                if (purchaseErrorMessage != null) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = purchaseErrorMessage,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel gets the same two states as the close icon, and it stays enabled
                    // during loading because no enabled flag is passed.
                    OutlinedButton(
                        onClick = remember(isPurchaseLoading, showConfirmDialog) {
                            ServicesCancelButtonAction(isPurchaseLoading, showConfirmDialog)
                        },
                        modifier = Modifier.weight(1f),
                        content = ServicesCancelButtonContent(strings)
                    )
                    // Confirm is enabled only when requirements are complete and the quantity is
                    // valid or unused, and it is disabled while isPurchaseLoading is true; the
                    // button content also receives that flag.
                    Button(
                        onClick = remember(createServiceRequest) {
                            ServicesConfirmButtonAction(createServiceRequest)
                        },
                        modifier = Modifier.weight(1f),
                        enabled = requirementsComplete && quantityIsValid && !isPurchaseLoading.value,
                        content = ServicesConfirmButtonContent(strings, isPurchaseLoading)
                    )
                }
            }
        }
    }
}
