/*
 * Holds the click handlers, change handlers and composable slots that the details panel passes to
 * its buttons, fields and quantity dropdown. Each handler keeps the parent's MutableState objects
 * and writes to them directly, so the panel's next recomposition shows the change. Because they
 * are plain classes, the panel can remember them keyed by those states. The close and cancel
 * actions both leave the panel open while isPurchaseLoading is true, and confirm only starts
 * createServiceRequest.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.ServiceRequirement
import kotlinx.coroutines.Job

// The handlers and slots of the service details panel (ServicesDetailsPanel).

/** Opens the gain details. */
internal class ServicesShowGainDetailsAction(
    private val showGainDetailsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGainDetailsDialog.value = true
    }
}

/** Closes the panel, unless a request is on its way. */
internal class ServicesClosePanelAction(
    private val isPurchaseLoading: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The loading flag is read at click time, so a click during a request is dropped, not
        // deferred until it ends.
        if (!isPurchaseLoading.value) showConfirmDialog.value = false
    }
}

/**
 * Copies the menu box's expand or collapse request into the state that both the box and the
 * dropdown content read.
 */
internal class ServicesQuantityMenuExpandedChange(
    private val expanded: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        expanded.value = value
    }
}

/** The quantity field and the menu of the allowed quantities. */
@OptIn(ExperimentalMaterial3Api::class)
internal fun ServicesQuantityDropdownContent(
    expanded: MutableState<Boolean>,
    quantityInput: MutableState<String>,
    strings: ServiceStrings,
    quantityValues: List<Long>
): @Composable ExposedDropdownMenuBoxScope.() -> Unit = {
    OutlinedTextField(
        value = quantityInput.value,
        onValueChange = {},
        readOnly = true,
        label = { Text(strings.quantity) },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        modifier = Modifier
            .menuAnchor()
            .fillMaxWidth()
    )
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // Each allowed value becomes one item. Picking it writes its decimal text to
        // quantityInput, which the panel parses back with toLongOrNull and finds in the same list.
        // Example: picking 50 stores "50".
        quantityValues.forEach { value ->
            DropdownMenuItem(
                text = { Text(value.toString()) },
                onClick = {
                    quantityInput.value = value.toString()
                    expanded.value = false
                }
            )
        }
    }
}

internal class ServicesQuantityInputChange(
    private val quantityInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The raw text is stored unfiltered, so blank or non-numeric input is accepted here and
        // only judged by the panel's range check.
        quantityInput.value = value
    }
}

internal fun ServicesQuantityLabel(strings: ServiceStrings): @Composable () -> Unit = {
    Text(strings.quantity)
}

internal class ServicesRequirementValueChange(
    private val handleRequirementChange: (String, String) -> Unit,
    private val requirement: ServiceRequirement
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The requirement's name is the key, matching how the panel looks values up in
        // serviceRequirements.
        handleRequirementChange(requirement.name, value)
    }
}

internal fun ServicesRequirementLabel(requirement: ServiceRequirement): @Composable () -> Unit = {
    Text(requirement.name)
}

/** Cancel: closes the panel, unless a request is on its way. */
internal class ServicesCancelButtonAction(
    private val isPurchaseLoading: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Uses the same check as ServicesClosePanelAction, so Cancel and the close icon behave the
        // same.
        if (!isPurchaseLoading.value) showConfirmDialog.value = false
    }
}

internal fun ServicesCancelButtonContent(strings: ServiceStrings): @Composable RowScope.() -> Unit = {
    Text(strings.cancel)
}

internal class ServicesConfirmButtonAction(
    private val createServiceRequest: () -> Job
) : () -> Unit {
    override fun invoke() {
        // The returned Job is not kept, so the click neither waits for nor cancels the request.
        createServiceRequest()
    }
}

/**
 * isPurchaseLoading is read inside the slot, so the 18 dp spinner replaces the confirm label as
 * soon as loading starts.
 */
internal fun ServicesConfirmButtonContent(
    strings: ServiceStrings,
    isPurchaseLoading: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    if (isPurchaseLoading.value) CircularProgressIndicator(modifier = Modifier.size(18.dp)) else Text(strings.confirm)
}

/** Names a missing requirement in the "fill in all required fields" message. */
internal object ServicesRequirementName : (ServiceRequirement) -> CharSequence {
    /**
     * Returns the name as is, with no quoting or trimming.
     */
    override fun invoke(requirement: ServiceRequirement): CharSequence = requirement.name
}
