/*
 * Retry callback that asks the users view model to run fetchUsers again.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.viewmodel.UsersViewModel

internal class UsersRetryClick(
    private val viewModel: UsersViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchUsers()
    }
}
