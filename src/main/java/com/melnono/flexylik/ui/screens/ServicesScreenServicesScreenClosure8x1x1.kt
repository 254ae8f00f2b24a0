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

// The handlers and slots of the service details panel (ServicesScreenServicesScreenClosure8x1).

/** Opens the gain details. */
internal class ServicesScreenServicesScreenClosure8x1x1x1x1x1x1(
    private val showGainDetailsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGainDetailsDialog.value = true
    }
}

/** Closes the panel, unless a request is on its way. */
internal class ServicesScreenServicesScreenClosure8x1x1x1x1x2x1(
    private val isPurchaseLoading: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isPurchaseLoading.value) showConfirmDialog.value = false
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x2x1(
    private val expanded: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        expanded.value = value
    }
}

/** The quantity field and the menu of the allowed quantities. */
@OptIn(ExperimentalMaterial3Api::class)
internal class ServicesScreenServicesScreenClosure8x1x1x2x3(
    private val expanded: MutableState<Boolean>,
    private val quantityInput: MutableState<String>,
    private val strings: ServiceStrings,
    private val quantityValues: List<Long>
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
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
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x4x1(
    private val quantityInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        quantityInput.value = value
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x5(
    private val strings: ServiceStrings
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(strings.quantity)
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x6x1x1x1(
    private val handleRequirementChange: (String, String) -> Unit,
    private val requirement: ServiceRequirement
) : (String) -> Unit {
    override fun invoke(value: String) {
        handleRequirementChange(requirement.name, value)
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x6x1x2(
    private val requirement: ServiceRequirement
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(requirement.name)
    }
}

/** Cancel: closes the panel, unless a request is on its way. */
internal class ServicesScreenServicesScreenClosure8x1x1x2x7x1x1(
    private val isPurchaseLoading: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isPurchaseLoading.value) showConfirmDialog.value = false
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x7x2(
    private val strings: ServiceStrings
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(strings.cancel)
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x7x3x1(
    private val createServiceRequest: () -> Job
) : () -> Unit {
    override fun invoke() {
        createServiceRequest()
    }
}

internal class ServicesScreenServicesScreenClosure8x1x1x2x7x4(
    private val strings: ServiceStrings,
    private val isPurchaseLoading: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (isPurchaseLoading.value) CircularProgressIndicator(modifier = Modifier.size(18.dp)) else Text(strings.confirm)
    }
}

/** Names a missing requirement in the "fill in all required fields" message. */
internal object ServicesScreenServicesScreenCreateServiceRequestClosure1x1x1 : (ServiceRequirement) -> CharSequence {
    override fun invoke(requirement: ServiceRequirement): CharSequence = requirement.name
}
