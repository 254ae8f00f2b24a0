/*
 * Supplies the body of the users lazy grid: one UserCard per entry of filteredUsers, each given
 * the viewer's current role from profileState and nine request callbacks. Each callback is a small
 * object built from the card's user plus the selection, form and visibility states it works on,
 * the same kind of holders the dialog buttons in this package read. The class keeps only
 * references, and every MutableState belongs to the caller.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.ProfileViewModel

/**
 * The fields follow one pattern: a nullable user holder names the card being acted on and a
 * Boolean flag opens its dialog. The change-role, add-funds and edit requests also receive the
 * form states that belong to their dialog.
 */
internal class UsersGridItems(
    private val filteredUsers: List<AdminUser>,
    private val userToDelete: MutableState<AdminUser?>,
    private val showDeleteConfirmation: MutableState<Boolean>,
    private val userToApprove: MutableState<AdminUser?>,
    private val showApproveConfirmation: MutableState<Boolean>,
    private val userToReject: MutableState<AdminUser?>,
    private val showRejectConfirmation: MutableState<Boolean>,
    private val userToSuspend: MutableState<AdminUser?>,
    private val showSuspendConfirmation: MutableState<Boolean>,
    private val userToEnable: MutableState<AdminUser?>,
    private val showEnableConfirmation: MutableState<Boolean>,
    private val userToChangeRole: MutableState<AdminUser?>,
    private val selectedRole: MutableState<String>,
    private val showChangeRoleDialog: MutableState<Boolean>,
    private val userToResetPassword: MutableState<AdminUser?>,
    private val showResetPasswordDialog: MutableState<Boolean>,
    private val userToAddFunds: MutableState<AdminUser?>,
    private val amountText: MutableState<String>,
    private val selectedTransactionType: MutableState<String>,
    private val showAddFundsDialog: MutableState<Boolean>,
    private val userToEdit: MutableState<AdminUser?>,
    private val editFirstName: MutableState<String>,
    private val editLastName: MutableState<String>,
    private val editEmail: MutableState<String>,
    private val editPhone: MutableState<String>,
    private val editBalance: MutableState<String>,
    private val editUnpaidBalance: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>,
    private val profileState: androidx.compose.runtime.State<ProfileViewModel.ProfileUiState>
) : (LazyGridScope) -> Unit {
    // Registers filteredUsers.size items with no keys, so items are identified by position; a null
    // span leaves each card at the default single-cell width.
    override fun invoke(lazyGridScope: LazyGridScope) {
        lazyGridScope.items(
            count = filteredUsers.size,
            key = null,
            span = null,
            // Every item reports a null content type
            contentType = UsersGridContentTypeAtIndex(
                UsersGridNullContentType,
                filteredUsers
            ),
            itemContent = { index ->
                val user = filteredUsers[index]
                val userRole = profileState.value.userRole
                UserCard(
                    user = user,
                    userRole = userRole,
                    onDeleteRequest = remember(userToDelete, user, showDeleteConfirmation) {
                        // Each callback is remembered keyed on the card's user and the holders it
                        // captures, so recomposition reuses one object until any of them changes.
                        // When refiltering puts a different user at a position, the user key
                        // changes and the callbacks are rebuilt.
                        UsersCardDeleteRequest(user, userToDelete, showDeleteConfirmation)
                    },
                    onApproveRequest = remember(userToApprove, user, showApproveConfirmation) {
                        UsersCardApproveRequest(user, userToApprove, showApproveConfirmation)
                    },
                    onRejectRequest = remember(userToReject, user, showRejectConfirmation) {
                        UsersCardRejectRequest(user, userToReject, showRejectConfirmation)
                    },
                    onSuspendRequest = remember(userToSuspend, user, showSuspendConfirmation) {
                        UsersCardSuspendRequest(user, userToSuspend, showSuspendConfirmation)
                    },
                    onEnableRequest = remember(userToEnable, user, showEnableConfirmation) {
                        UsersCardEnableRequest(user, userToEnable, showEnableConfirmation)
                    },
                    onChangeRoleRequest = remember(userToChangeRole, user, selectedRole, showChangeRoleDialog) {
                        // Change role also receives selectedRole, which the confirm button and its
                        // handler require to be non-empty.
                        UsersCardChangeRoleRequest(
                            user,
                            userToChangeRole,
                            selectedRole,
                            showChangeRoleDialog
                        )
                    },
                    onResetPasswordRequest = remember(userToResetPassword, user, showResetPasswordDialog) {
                        UsersCardResetPasswordRequest(user, userToResetPassword, showResetPasswordDialog)
                    },
                    onAddFundsRequest = remember(
                        userToAddFunds,
                        user,
                        amountText,
                        selectedTransactionType,
                        showAddFundsDialog
                    ) {
                        // Add funds also receives the amount text and transaction type holders
                        // alongside its user and flag.
                        UsersCardAddFundsRequest(
                            user,
                            userToAddFunds,
                            amountText,
                            selectedTransactionType,
                            showAddFundsDialog
                        )
                    },
                    onEditRequest = remember(
                        userToEdit,
                        user,
                        editFirstName,
                        editLastName,
                        editEmail,
                        editPhone,
                        editBalance,
                        editUnpaidBalance,
                        showEditDialog
                    ) {
                        // Edit receives all six form holders, the same kinds the edit form fields
                        // and save button bind to, alongside userToEdit and the dialog flag.
                        UsersCardEditRequest(
                            user,
                            userToEdit,
                            editFirstName,
                            editLastName,
                            editEmail,
                            editPhone,
                            editBalance,
                            editUnpaidBalance,
                            showEditDialog
                        )
                    }
                )
            }
        )
    }
}
