package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R

/**
 * Holds each block as one shared instance, created once when the object is first loaded, so every
 * use reuses the same lambda object rather than allocating a new one on each composition. These
 * are the blocks of TopUpScreen.kt that read no state.
 */
object `ComposableSingletons$TopUpScreenKt` {
    internal val lambda_1: @Composable () -> Unit = { Text(stringResource(R.string.topup_phone_number)) }
    internal val lambda_2: @Composable () -> Unit = { Text(stringResource(R.string.topup_phone_placeholder)) }
    internal val lambda_3: @Composable () -> Unit = { Text(stringResource(R.string.topup_amount_da)) }
    internal val lambda_4: @Composable () -> Unit = { Text(stringResource(R.string.topup_amount_placeholder)) }
    internal val lambda_5: @Composable () -> Unit = { Icon(Icons.Default.Close, stringResource(R.string.topup_close)) }
    internal val lambda_6: @Composable () -> Unit = { Text(stringResource(R.string.topup_confirm_operation)) }
    internal val lambda_7: @Composable () -> Unit = { Text(stringResource(R.string.topup_failed_warning)) }
    internal val lambda_8: @Composable () -> Unit = { Icon(Icons.Default.Warning, null) }
    internal val lambda_9: @Composable () -> Unit = { Text(stringResource(R.string.topup_sabbaqli_debt_detected)) }
    /**
     * From here on, some entries take RowScope. Those blocks run as content of a button row.
     */
    internal val lambda_10: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_top_up)) }
    internal val lambda_11: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_bills)) }
    internal val lambda_12: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_international)) }
    internal val lambda_13: @Composable () -> Unit = { Text(stringResource(R.string.topup_client_selection_title)) }
    internal val lambda_14: @Composable () -> Unit = { Text(stringResource(R.string.topup_regular_offers)) }
    internal val lambda_15: @Composable () -> Unit = { Text(stringResource(R.string.topup_internet_offers)) }
    /**
     * LazyItemScope entries are item content for a lazy list. They may only be passed where the
     * list supplies that scope, for example an item block.
     */
    internal val lambda_16: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.topup_no_offers_available), Modifier.fillMaxWidth().padding(24.dp), textAlign = TextAlign.Center)
    }
    internal val lambda_17: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.topup_no_offers_in_category), Modifier.fillMaxWidth().padding(24.dp), textAlign = TextAlign.Center)
    }
    internal val lambda_18: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_phone_lookup)) }
    internal val lambda_19: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val lambda_20: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_back_to_offers)) }
    internal val lambda_21: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
    internal val lambda_22: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_all)) }
    internal val lambda_23: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_mobilis)) }
    internal val lambda_24: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_djezzy)) }
    internal val lambda_25: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val lambda_26: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_ooredoo)) }
    internal val lambda_27: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val lambda_28: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_pay_both)) }
    internal val lambda_29: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_pay_debt_only)) }
    internal val lambda_30: @Composable () -> Unit = { Text(stringResource(R.string.topup_search_client)) }
    internal val lambda_31: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_pay_service_only)) }
    internal val lambda_32: @Composable () -> Unit = { Icon(Icons.Default.Search, null) }
    internal val lambda_33: @Composable () -> Unit = { Icon(Icons.Default.Edit, stringResource(R.string.topup_edit_client)) }
    internal val lambda_34: @Composable () -> Unit = { Text(stringResource(R.string.topup_add_contact)) }
    internal val lambda_35: @Composable () -> Unit = { Text(stringResource(R.string.topup_contact_name)) }
    internal val lambda_36: @Composable () -> Unit = { Text(stringResource(R.string.topup_edit_client)) }
    internal val lambda_37: @Composable () -> Unit = { Text(stringResource(R.string.topup_edit_client_name)) }
    internal val lambda_38: @Composable () -> Unit = { Text(stringResource(R.string.topup_edit_client_number)) }
    internal val lambda_39: @Composable () -> Unit = { Text(stringResource(R.string.topup_phone_lookup)) }
    internal val lambda_40: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
    internal val lambda_46: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
    internal val lambda_48: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val lambda_49: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val lambda_50: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
}
