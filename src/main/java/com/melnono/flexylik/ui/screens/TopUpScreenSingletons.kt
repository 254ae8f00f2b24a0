/*
 * Supplies fixed composable content for the top-up screen's slots: field labels and placeholders,
 * dialog titles, icons, button texts, filter and tab labels, and empty-list messages. Each block
 * reads only a string resource or a material icon, so one instance can be passed to any slot of a
 * matching type. stringResource runs each time a block is composed, not when the object is
 * created, so the text still follows the current locale and configuration. The receiver type
 * decides where an entry fits: a plain block fits a label, title or icon slot, and a RowScope
 * block fits button content.
 */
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
object TopUpScreenSingletons {
    /**
     * This label and the placeholder below it are separate blocks, so a text field can take one
     * for its label slot and the other for its placeholder slot.
     */
    internal val phoneNumberLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_phone_number)) }
    internal val phoneNumberPlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.topup_phone_placeholder)) }
    internal val amountLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_amount_da)) }
    internal val amountPlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.topup_amount_placeholder)) }
    /**
     * The content description comes from topup_close, the same string the close button texts use,
     * so accessibility services read this icon with that text.
     */
    internal val closeIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, stringResource(R.string.topup_close)) }
    internal val confirmOperationTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_confirm_operation)) }
    internal val failedWarningTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_failed_warning)) }
    /**
     * A null content description marks this icon as decorative, so accessibility services skip it
     * and rely on the title text beside it.
     */
    internal val warningIcon: @Composable () -> Unit = { Icon(Icons.Default.Warning, null) }
    /**
     * The name is used as it stands; the block shows only the topup_sabbaqli_debt_detected string.
     */
    internal val sabbaqliDebtTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_sabbaqli_debt_detected)) }
    /**
     * From here on, some entries take RowScope. Those blocks run as content of a button row.
     */
    internal val topUpButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_top_up)) }
    /**
     * Each button text has its own entry even where the string repeats, so one button's text can
     * be changed without touching the others.
     */
    internal val billsButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_bills)) }
    internal val internationalButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_international)) }
    internal val clientSelectionTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_client_selection_title)) }
    /**
     * Tab labels take no receiver, so they fit a slot typed () -> Unit and cannot be passed where
     * RowScope content is required.
     */
    internal val regularOffersTabText: @Composable () -> Unit = { Text(stringResource(R.string.topup_regular_offers)) }
    internal val internetOffersTabText: @Composable () -> Unit = { Text(stringResource(R.string.topup_internet_offers)) }
    /**
     * LazyItemScope entries are item content for a lazy list. They may only be passed where the
     * list supplies that scope, for example an item block.
     */
    internal val noOffersItem: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.topup_no_offers_available), Modifier.fillMaxWidth().padding(24.dp), textAlign = TextAlign.Center)
    }
    /**
     * This has the same layout as noOffersItem: full width, 24.dp padding and centred text, so the
     * message sits in the middle of the list. Only the string resource differs.
     */
    internal val noOffersInCategoryItem: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.topup_no_offers_in_category), Modifier.fillMaxWidth().padding(24.dp), textAlign = TextAlign.Center)
    }
    /**
     * This shares topup_phone_lookup with phoneLookupTitle, so editing that string changes both
     * the button and the title.
     */
    internal val phoneLookupButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_phone_lookup)) }
    /**
     * Several separate cancel entries all read topup_cancel, so a change to that one string shows
     * on every cancel button.
     */
    internal val cancelConfirmationText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val backToOffersText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_back_to_offers)) }
    /**
     * Several close entries read topup_close, so one string edit changes all of them.
     */
    internal val closeResultText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
    /**
     * Filter labels are plain blocks with no receiver, unlike the RowScope button texts.
     */
    internal val allFilterLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_all)) }
    internal val mobilisFilterLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_mobilis)) }
    internal val djezzyFilterLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_djezzy)) }
    internal val cancelWarningText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val ooredooFilterLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_filter_ooredoo)) }
    internal val cancelSabbaqliText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val payBothText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_pay_both)) }
    internal val payDebtOnlyText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_pay_debt_only)) }
    internal val searchClientLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_search_client)) }
    internal val payServiceOnlyText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_pay_service_only)) }
    /**
     * A null content description makes this icon decorative, unlike editClientIcon, which is
     * described.
     */
    internal val searchIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, null) }
    /**
     * This uses topup_edit_client, the same string as editClientTitle, as its accessibility
     * description.
     */
    internal val editClientIcon: @Composable () -> Unit = { Icon(Icons.Default.Edit, stringResource(R.string.topup_edit_client)) }
    internal val addContactTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_add_contact)) }
    internal val contactNameLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_contact_name)) }
    internal val editClientTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_edit_client)) }
    internal val editClientNameLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_edit_client_name)) }
    internal val editClientNumberLabel: @Composable () -> Unit = { Text(stringResource(R.string.topup_edit_client_number)) }
    internal val phoneLookupTitle: @Composable () -> Unit = { Text(stringResource(R.string.topup_phone_lookup)) }
    internal val closeAmountLimitText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
    internal val closeClientListText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
    internal val cancelAddContactText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val cancelEditClientText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_cancel)) }
    internal val closeLookupText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.topup_close)) }
}
