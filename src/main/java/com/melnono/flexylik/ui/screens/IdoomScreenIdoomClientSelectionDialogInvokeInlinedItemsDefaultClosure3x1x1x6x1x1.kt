package com.melnono.flexylik.ui.screens

/**
 * Default content type for `LazyColumn` items: always `null`.
 */
object IdoomScreenIdoomClientSelectionDialogInvokeInlinedItemsDefaultClosure3x1x1x6x1x1 : Function1<Any?, Void?> {

    /**
     * Gives every item the same null content type, whatever value is passed.
     */
    override fun invoke(value: Any?): Void? = null
}
