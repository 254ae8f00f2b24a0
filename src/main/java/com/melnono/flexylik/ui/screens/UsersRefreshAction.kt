/*
 * Refresh callback that asks the users view model to fetch users again.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.viewmodel.UsersViewModel

internal class UsersRefreshAction(private val viewModel: UsersViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.fetchUsers()
    }
}
