package com.melnono.flexylik.ui.screens

object UsersScreenUsersScreenInvokeInlinedItemsDefaultClosure3x2x1x3x4x1 : (Any?) -> Nothing? {
    /**
     * Default content type: every item gives null, so all rows share one type.
     */
    override operator fun invoke(it: Any?): Nothing? = null
}
