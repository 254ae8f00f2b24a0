/*
 * Builds the user-management screen for admins and resellers. It loads users through
 * UsersViewModel, filters them locally by a search query and draws one card per user; each card's
 * callbacks open confirmation dialogs. Each dialog is driven by remembered states, usually a
 * target user plus a show flag. Its confirm action runs a suspend view-model call from the
 * screen's coroutine scope, then writes result states that open a follow-up dialog. Delete, add
 * funds and password reset have their own result dialogs, while the other actions hand the shared
 * result states to helper buttons. The role read from ProfileViewModel decides which add buttons,
 * list content and dialogs appear, and small top-level functions at the end read or write single
 * state holders.
 */
package com.melnono.flexylik.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.ProfileViewModel
import com.melnono.flexylik.viewmodel.UsersViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.launch

/**
 * All dialog and form state here is held with plain remember, so it survives recomposition but is
 * lost when the screen leaves composition or the activity is recreated. Only the two view models
 * outlive it. The Material3 opt-in covers experimental APIs used in the body.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UsersScreen(
    onBackClick: () -> Unit = {}
) {
    // Read during composition so AppContainer can build dependencies; the same context feeds both
    // the user service and the profile view model factory below.
    val context = LocalContext.current
    
    // Initialize ViewModels
    val userService = remember {
        // remember with no keys builds the service once per entry into composition. viewModel only
        // calls the factory when no UsersViewModel exists yet in the owner's store, so once the
        // view model exists a newly built service is not used.
        AppContainer.provideUserService(context)
    }
    // Scoped to the nearest ViewModelStoreOwner, so the user list and its loading and error state
    // survive configuration changes, unlike the remembered dialog state in this function.
    val usersViewModel: UsersViewModel = viewModel(
        factory = UsersViewModel.Factory(userService)
    )
    
    // Get ProfileViewModel to check user role and permissions
    val profileViewModelFactory = AppContainer.provideProfileViewModelFactory(context)
    // The factory is not remembered and is requested on every recomposition, but viewModel returns
    // the existing instance after the first call; only the role read from it is used by this
    // screen.
    val profileViewModel: ProfileViewModel = viewModel(factory = profileViewModelFactory)
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so a role
    // change that arrives while the screen is stopped is applied when it starts again.
    val profileUiState by profileViewModel.uiState.collectAsStateWithLifecycle()
    
    // Drives the loading, error, empty and list branches below and the swipe indicator.
    val uiState by usersViewModel.uiState.collectAsStateWithLifecycle()
    // isRefreshing mirrors uiState.isLoading, so the pull indicator shows for every load,
    // including the first fetch and Retry, not only loads started by a swipe.
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = uiState.isLoading)

    // Fetch users on first load
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs each time this screen enters composition, never on
        // recomposition. It fetches whatever the role is, so the role check further down only
        // changes what is drawn.
        usersViewModel.fetchUsers()
    }

    // Plain remember, not rememberSaveable: the query goes back to empty when the activity is
    // recreated.
    var searchQuery by remember { mutableStateOf("") }
    
    // Client-side filtering during search: filter by first name, last name, ID, email, or username
    val filteredUsers = remember(uiState.users, searchQuery) {
        // A blank query, spaces only included, returns the loaded list as is without filtering.
        if (searchQuery.isBlank()) {
            uiState.users
        } else {
            // Lowercased but not trimmed, so leading or trailing spaces in the query must match
            // literally.
            val query = searchQuery.lowercase()
            // Recomputed only when the list or the query changes. Each field is tested as a
            // lowercase substring. The last test joins first and last name with one space, so a
            // query like "john d" matches John Doe even though no single field contains it.
            uiState.users.filter { user ->
                user.firstName.lowercase().contains(query) ||
                user.lastName.lowercase().contains(query) ||
                user.userId.lowercase().contains(query) ||
                user.email.lowercase().contains(query) ||
                user.username.lowercase().contains(query) ||
                "${user.firstName} ${user.lastName}".lowercase().contains(query)
            }
        }
    }

    // Dialog state for delete confirmation
    var userToDelete by remember { mutableStateOf<AdminUser?>(null) }
    // Delete keeps its own result states instead of the shared ones. The confirm coroutine fills
    // deleteResultMessage and isDeleteSuccess and then raises showDeleteResult, which opens the
    // delete result dialog.
    var showDeleteConfirmation by remember { mutableStateOf(false) }
    var showDeleteResult by remember { mutableStateOf(false) }
    var deleteResultMessage by remember { mutableStateOf("") }
    var isDeleteSuccess by remember { mutableStateOf(false) }
    // While true the Delete button is disabled, so one confirmation cannot launch a second
    // deletion.
    var isDeleting by remember { mutableStateOf(false) }
    
    // Dialog state for approve/reject confirmation
    val userToApproveState = remember { mutableStateOf<AdminUser?>(null) }
    // The holder is kept as a val so it can be handed to UsersApproveConfirmButton, while the
    // delegated var gives this body direct reads and writes of the same state. The same pairing is
    // used for every state passed to a helper below.
    var userToApprove by userToApproveState
    val userToRejectState = remember { mutableStateOf<AdminUser?>(null) }
    var userToReject by userToRejectState
    val showApproveConfirmationState = remember { mutableStateOf(false) }
    var showApproveConfirmation by showApproveConfirmationState
    val showRejectConfirmationState = remember { mutableStateOf(false) }
    var showRejectConfirmation by showRejectConfirmationState
    
    // Dialog state for suspend/enable confirmation
    val userToSuspendState = remember { mutableStateOf<AdminUser?>(null) }
    var userToSuspend by userToSuspendState
    val userToEnableState = remember { mutableStateOf<AdminUser?>(null) }
    var userToEnable by userToEnableState
    val showSuspendConfirmationState = remember { mutableStateOf(false) }
    var showSuspendConfirmation by showSuspendConfirmationState
    val showEnableConfirmationState = remember { mutableStateOf(false) }
    var showEnableConfirmation by showEnableConfirmationState
    
    // Dialog state for change role
    val userToChangeRoleState = remember { mutableStateOf<AdminUser?>(null) }
    // selectedRole starts empty and is set to the target user's current role when a card requests
    // a change, so the dropdown opens showing that role.
    var userToChangeRole by userToChangeRoleState
    val showChangeRoleDialogState = remember { mutableStateOf(false) }
    var showChangeRoleDialog by showChangeRoleDialogState
    val selectedRoleState = remember { mutableStateOf("") }
    var selectedRole by selectedRoleState
    
    // Dialog state for reset password
    val userToResetPasswordState = remember { mutableStateOf<AdminUser?>(null) }
    // This holder is also handed to SendResetPassword together with the temporary password.
    var userToResetPassword by userToResetPasswordState
    var showResetPasswordDialog by remember { mutableStateOf(false) }
    var showResetPasswordResult by remember { mutableStateOf(false) }
    // Filled only after a reset returns a password; the result dialog requires it to be non-null.
    var resetPasswordResultData by remember { mutableStateOf<String?>(null) }
    val isPasswordSendingState = remember { mutableStateOf(false) }
    // While true, Close and Send Email are disabled and the send button reads Sending...; the
    // holder itself goes to SendResetPassword.
    var isPasswordSending by isPasswordSendingState
    
    // Dialog state for add funds
    var userToAddFunds by remember { mutableStateOf<AdminUser?>(null) }
    var showAddFundsDialog by remember { mutableStateOf(false) }
    var amountText by remember { mutableStateOf("") }
    // Defaults to "unpaid" and is reset to it when the funds dialog opens and when its result is
    // acknowledged, so each new entry starts as an unpaid purchase.
    var selectedTransactionType by remember { mutableStateOf("unpaid") }
    var isAddingFunds by remember { mutableStateOf(false) }
    var showFundsResult by remember { mutableStateOf(false) }
    var fundsResultMessage by remember { mutableStateOf("") }
    var isFundsSuccess by remember { mutableStateOf(false) }
    // newBalance and newUnpaidBalance keep the last successful response. A balance missing from
    // that response is stored as 0.0.
    var newBalance by remember { mutableStateOf(0.0) }
    var newUnpaidBalance by remember { mutableStateOf(0.0) }
    
    // Dialog state for edit user
    val userToEditState = remember { mutableStateOf<AdminUser?>(null) }
    // Balances are edited as text. The target, every edit field holder and the show flag go to
    // UsersCardEditRequest, and the same holders go to UsersEditSaveButton, so both see what the
    // dialog fields show.
    var userToEdit by userToEditState
    val showEditDialogState = remember { mutableStateOf(false) }
    var showEditDialog by showEditDialogState
    val editFirstNameState = remember { mutableStateOf("") }
    var editFirstName by editFirstNameState
    val editLastNameState = remember { mutableStateOf("") }
    var editLastName by editLastNameState
    val editEmailState = remember { mutableStateOf("") }
    var editEmail by editEmailState
    val editPhoneState = remember { mutableStateOf("") }
    var editPhone by editPhoneState
    val editBalanceState = remember { mutableStateOf("") }
    var editBalance by editBalanceState
    val editUnpaidBalanceState = remember { mutableStateOf("") }
    var editUnpaidBalance by editUnpaidBalanceState
    val isUpdatingUserState = remember { mutableStateOf(false) }
    var isUpdatingUser by isUpdatingUserState
    
    // Dialog state for add new user (admin only)
    val showAddNewUserDialogState = remember { mutableStateOf(false) }
    // Every add-user field is reset by the admin add button before the dialog opens. Status
    // defaults to "approved" and balance to the text "0".
    var showAddNewUserDialog by showAddNewUserDialogState
    val addFirstNameState = remember { mutableStateOf("") }
    var addFirstName by addFirstNameState
    val addLastNameState = remember { mutableStateOf("") }
    var addLastName by addLastNameState
    val addEmailState = remember { mutableStateOf("") }
    var addEmail by addEmailState
    val addPhoneState = remember { mutableStateOf("") }
    var addPhone by addPhoneState
    val addPasswordState = remember { mutableStateOf("") }
    var addPassword by addPasswordState
    val addStatusState = remember { mutableStateOf("approved") }
    var addStatus by addStatusState
    val addBalanceState = remember { mutableStateOf("0") }
    var addBalance by addBalanceState
    val isCreatingUserState = remember { mutableStateOf(false) }
    var isCreatingUser by isCreatingUserState
    
    // Dialog state for add user by ID (reseller only)
    val showAddUserByIdDialogState = remember { mutableStateOf(false) }
    // Reseller-only flow; the text is cleared before each opening.
    var showAddUserByIdDialog by showAddUserByIdDialogState
    val addUserByIdTextState = remember { mutableStateOf("") }
    var addUserByIdText by addUserByIdTextState
    val isAddingUserByIdState = remember { mutableStateOf(false) }
    var isAddingUserById by isAddingUserByIdState
    
    // Generic action result dialog
    val showActionResultState = remember { mutableStateOf(false) }
    // Shared result dialog. The approve, reject, suspend, enable, role, edit, create and add-by-ID
    // helpers receive these three holders, and the reset-password failure path writes them
    // directly.
    var showActionResult by showActionResultState
    val actionResultMessageState = remember { mutableStateOf("") }
    var actionResultMessage by actionResultMessageState
    val isActionSuccessState = remember { mutableStateOf(false) }
    var isActionSuccess by isActionSuccessState
    
    // Tied to this composition: coroutines launched from dialog buttons are cancelled when the
    // screen leaves composition, and their result states are then never written.
    val coroutineScope = rememberCoroutineScope()
    
    // Check user role
    val userRole = profileUiState.userRole?.trim()?.lowercase()
    // Trimmed and lowercased, so " Admin " counts as admin; a null role leaves all four flags
    // false.
    val isAdmin = userRole == "admin"
    val isReseller = userRole == "reseller"
    // Gates only the list branch; the loading, error and empty states show for any role.
    val canManageUsers = isAdmin || isReseller
    // Only resellers can add a user by ID; admins get the full new-user form instead.
    val canAddPendingUser = isReseller
    
    // Scaffold hosting the user list and its dialogs
    androidx.compose.material3.Scaffold { paddingValues ->
        SwipeRefresh(
            state = swipeRefreshState,
            onRefresh = UsersRefreshAction(usersViewModel),
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The whole list sits in one scrolling Column rather than a lazy list, so every user
            // card is composed at once. SwipeRefresh around it calls UsersRefreshAction when
            // pulled.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // Header with add actions for reseller (add by ID) and admin (new user)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Add by ID button (reseller only)
                    if (canAddPendingUser) {
                        // Clearing the text before opening means a previous entry never reappears.
                        androidx.compose.material3.FloatingActionButton(
                            onClick = {
                                addUserByIdText = ""
                                showAddUserByIdDialog = true
                            },
                            containerColor = Color(0xFF2196F3),
                            contentColor = Color.White,
                            modifier = Modifier.size(56.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Person,
                                contentDescription = "Add by ID"
                            )
                        }
                    }
                    
                    // Add new user button (admin only)
                    if (profileUiState.userRole?.trim()?.lowercase() == "admin") {
                        // Same trimmed, lowercased test as isAdmin. Every add-user field goes back
                        // to its default before the dialog opens, so a cancelled attempt leaves
                        // nothing behind.
                        androidx.compose.material3.FloatingActionButton(
                            onClick = {
                                addFirstName = ""
                                addLastName = ""
                                addEmail = ""
                                addPhone = ""
                                addPassword = ""
                                addStatus = "approved"
                                addBalance = "0"
                                showAddNewUserDialog = true
                            },
                            containerColor = Color(0xFF4CAF50),
                            contentColor = Color.White,
                            modifier = Modifier.size(56.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Person,
                                contentDescription = "Add new user"
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Search bar
                androidx.compose.material3.OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Text("Search users...")
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "Search",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                        )
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(28.dp),
                    colors = androidx.compose.material3.TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent,
                        focusedIndicatorColor = AccentPurple,
                        unfocusedIndicatorColor = DividerColor,
                        focusedLabelColor = AccentPurple,
                    )
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Branch order sets priority. Loading wins, so a pull-to-refresh replaces the list
                // with the spinner; an error wins over an empty list; the role check happens only
                // once there are users to list.
                when {
                    // Shown for any load, whether started here, by Retry or by a swipe.
                    uiState.isLoading -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                        ) {
                            Column(
                                modifier = Modifier.align(Alignment.Center),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                CircularProgressIndicator(color = AccentPurple)
                                Text(
                                    text = "Loading users...",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = Color(0xFF9AA0A6)
                                )
                            }
                        }
                    }
                    uiState.errorMessage != null -> {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = CardBackground)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(20.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "error",
                                    tint = Color(0xFFFF5A5F),
                                    modifier = Modifier.size(40.dp)
                                )
                                // The ?: fallback is needed because a delegated property cannot be
                                // smart-cast, even though this branch is entered only when the
                                // message is non-null.
                                Text(
                                    text = uiState.errorMessage ?: "Unknown error",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = Color.White,
                                    textAlign = TextAlign.Center
                                )
                                // Retry calls the same fetchUsers as the first load.
                                com.melnono.flexylik.ui.components.ElevatedAccentButton(
                                    onClick = { usersViewModel.fetchUsers() },
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("Retry") }
                            }
                        }
                    }
                    // Reached only when not loading and without an error. The text tells an empty
                    // list apart from a search that matched nothing.
                    filteredUsers.isEmpty() -> {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = CardBackground)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(20.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Person,
                                    contentDescription = "empty",
                                    tint = Color(0xFF9AA0A6),
                                    modifier = Modifier.size(40.dp)
                                )
                                Text(
                                    text = if (searchQuery.isBlank()) "No users found" else "No users match your search",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = Color.White
                                )
                            }
                        }
                    }
                    else -> run column@{
                        // Users with neither role see this card instead of the list. return@column
                        // leaves the labeled run block, so no cards, spacer or timestamp follow
                        // it.
                        if (!canManageUsers) {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = CardBackground)
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(20.dp),
                                    verticalArrangement = Arrangement.spacedBy(12.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Block,
                                        contentDescription = "access denied",
                                        tint = Color(0xFFFF5A5F),
                                        modifier = Modifier.size(40.dp)
                                    )
                                    Text(
                                        text = "Access Denied: You need Admin or Reseller role to manage users",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = Color.White,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                            return@column
                        }
                        // Cards for each user
                        filteredUsers.forEachIndexed { index, user ->
                            if (index > 0) {
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                            // Each callback stores this card's user as the dialog target and
                            // raises that dialog's flag; the dialogs below need both before
                            // showing. Change role also preselects the user's current role, and
                            // add funds clears the amount and resets the type to unpaid.
                            UserCard(
                                user = user,
                                userRole = profileUiState.userRole,
                                onDeleteRequest = {
                                    userToDelete = user
                                    showDeleteConfirmation = true
                                },
                                onApproveRequest = {
                                    userToApprove = user
                                    showApproveConfirmation = true
                                },
                                onRejectRequest = {
                                    userToReject = user
                                    showRejectConfirmation = true
                                },
                                onSuspendRequest = {
                                    userToSuspend = user
                                    showSuspendConfirmation = true
                                },
                                onEnableRequest = {
                                    userToEnable = user
                                    showEnableConfirmation = true
                                },
                                onChangeRoleRequest = {
                                    userToChangeRole = user
                                    selectedRole = user.role
                                    showChangeRoleDialog = true
                                },
                                onResetPasswordRequest = {
                                    userToResetPassword = user
                                    showResetPasswordDialog = true
                                },
                                onAddFundsRequest = {
                                    userToAddFunds = user
                                    amountText = ""
                                    selectedTransactionType = "unpaid"
                                    showAddFundsDialog = true
                                },
                                onEditRequest = UsersCardEditRequest(
                                    user, userToEditState, editFirstNameState, editLastNameState, editEmailState,
                                    editPhoneState, editBalanceState, editUnpaidBalanceState, showEditDialogState
                                )
                            )
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // Error message display
                        uiState.errorMessage?.let { message ->
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = CardBackground)
                            ) {
                                Text(
                                    text = message,
                                    color = Color(0xFFFF5A5F),
                                    style = MaterialTheme.typography.bodySmall,
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                        }

                        // Last loaded info
                        uiState.lastLoadedAtMillis?.let { ts ->
                            Text(
                                text = "Last updated: " + android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", ts).toString(),
                                style = MaterialTheme.typography.labelSmall,
                                color = Color(0xFF9AA0A6),
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }

        // Delete confirmation dialog
        if (showDeleteConfirmation && userToDelete != null) {
            // Needs both the flag and a target. The target is read with !! when the coroutine
            // runs. Shown code never sets it back to null, only to a chosen user.
            AlertDialog(
                onDismissRequest = { showDeleteConfirmation = false },
                title = { Text("Confirm Delete") },
                text = { Text("Delete this user?") },
                confirmButton = {
                    TextButton(
                        enabled = !isDeleting,
                        onClick = {
                            isDeleting = true
                            coroutineScope.launch {
                                try {
                                    // Any result other than Success counts as failure, and then
                                    // only the generic failure text is shown.
                                    val ok = usersViewModel.deleteUser(userToDelete!!.id) is UsersViewModel.DeleteUserResult.Success
                                    deleteResultMessage = if (ok) "User deleted successfully" else "Failed to delete user"
                                    isDeleteSuccess = ok
                                    showDeleteResult = true
                                } catch (e: Exception) {
                                    // An exception from deleteUser is reported by its message,
                                    // falling back to the generic text when it has none.
                                    deleteResultMessage = e.message ?: "Failed to delete user"
                                    isDeleteSuccess = false
                                    showDeleteResult = true
                                } finally {
                                    // finally runs on success, failure, exception and cancellation
                                    // alike. It closes the confirmation and re-enables the button
                                    // after the result flags are set, so the result dialog takes
                                    // its place.
                                    showDeleteConfirmation = false
                                    isDeleting = false
                                }
                            }
                        }
                    ) {
                        Text("Delete")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteConfirmation = false }) {
                        Text("Cancel")
                    }
                }
            )
        }

        // Delete result dialog
        if (showDeleteResult) {
            // The title follows isDeleteSuccess, and the message was written in the same coroutine
            // before the flag was raised.
            AlertDialog(
                onDismissRequest = { showDeleteResult = false },
                title = { Text(if (isDeleteSuccess) "Deleted" else "Error") },
                text = { Text(deleteResultMessage) },
                confirmButton = {
                    TextButton(onClick = { showDeleteResult = false }) {
                        Text("OK")
                    }
                }
            )
        }
        
        // Approve confirmation dialog
        if (showApproveConfirmation && userToApprove != null) {
            // The confirm slot calls UsersApproveConfirmButton with the flag, target and shared
            // result holders plus the scope and view model, and invokes what it returns right
            // away.
            AlertDialog(
                onDismissRequest = { showApproveConfirmation = false },
                title = { Text("Approve User") },
                text = { Text("Do you confirm approving this user?") },
                confirmButton = { UsersApproveConfirmButton(showApproveConfirmationState, userToApproveState, coroutineScope, usersViewModel, actionResultMessageState, isActionSuccessState, showActionResultState)() },
                dismissButton = {
                    TextButton(onClick = { showApproveConfirmation = false }) { Text("No") }
                }
            )
        }
        
        // Reject confirmation dialog
        if (showRejectConfirmation && userToReject != null) {
            // Same shape as approve, using the reject flag and target holders.
            AlertDialog(
                onDismissRequest = { showRejectConfirmation = false },
                title = { Text("Reject User") },
                text = { Text("Do you confirm rejecting this user?") },
                confirmButton = { UsersRejectConfirmButton(showRejectConfirmationState, userToRejectState, coroutineScope, usersViewModel, actionResultMessageState, isActionSuccessState, showActionResultState)() },
                dismissButton = {
                    TextButton(onClick = { showRejectConfirmation = false }) { Text("No") }
                }
            )
        }
        
        // Suspend confirmation dialog
        if (showSuspendConfirmation && userToSuspend != null) {
            // Same shape as approve, using the suspend flag and target holders.
            AlertDialog(
                onDismissRequest = { showSuspendConfirmation = false },
                title = { Text("Suspend User") },
                text = { Text("Do you confirm suspending this user?") },
                confirmButton = { UsersSuspendConfirmButton(showSuspendConfirmationState, userToSuspendState, coroutineScope, usersViewModel, actionResultMessageState, isActionSuccessState, showActionResultState)() },
                dismissButton = {
                    TextButton(onClick = { showSuspendConfirmation = false }) { Text("No") }
                }
            )
        }
        
        // Enable confirmation dialog
        if (showEnableConfirmation && userToEnable != null) {
            // Same shape as approve, using the enable flag and target holders.
            AlertDialog(
                onDismissRequest = { showEnableConfirmation = false },
                title = { Text("Enable User") },
                text = { Text("Do you confirm enabling this user?") },
                confirmButton = { UsersEnableConfirmButton(showEnableConfirmationState, userToEnableState, coroutineScope, usersViewModel, actionResultMessageState, isActionSuccessState, showActionResultState)() },
                dismissButton = {
                    TextButton(onClick = { showEnableConfirmation = false }) { Text("No") }
                }
            )
        }
        
        // Change role dialog
        if (showChangeRoleDialog && userToChangeRole != null) {
            // Remembered inside the if block, so the menu state is dropped with the dialog and
            // starts collapsed each time it opens.
            var expanded by remember { mutableStateOf(false) }
            // Fixed choices. selectedRole can still hold a role from the user record that is not
            // in this list until a menu item is picked.
            val roles = listOf("user", "admin", "reseller")
            
            // The confirm helper gets the selected role and target holders along with the shared
            // result holders.
            AlertDialog(
                onDismissRequest = { showChangeRoleDialog = false },
                title = { Text("Change Role") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text("Select new role")
                        Box {
                            TextButton(
                                onClick = { expanded = true },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Shows the current choice uppercased; an empty selectedRole
                                    // gives an empty label.
                                    Text(selectedRole.uppercase())
                                    Icon(Icons.Default.ArrowDropDown, "select")
                                }
                            }
                            DropdownMenu(
                                expanded = expanded,
                                onDismissRequest = { expanded = false },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // Picking a role stores its lowercase key and closes the menu.
                                roles.forEach { role ->
                                    DropdownMenuItem(
                                        text = { Text(role.uppercase()) },
                                        onClick = {
                                            selectedRole = role
                                            expanded = false
                                        }
                                    )
                                }
                            }
                        }
                    }
                },
                confirmButton = { UsersChangeRoleConfirmButton(coroutineScope, showChangeRoleDialogState, selectedRoleState, userToChangeRoleState, usersViewModel, actionResultMessageState, isActionSuccessState, showActionResultState)() },
                dismissButton = {
                    TextButton(onClick = { showChangeRoleDialog = false }) { Text("Cancel") }
                }
            )
        }
        
        // Reset password dialog
        if (showResetPasswordDialog && userToResetPassword != null) {
            // Unlike delete, this confirm button has no busy flag, and the call uses the target's
            // userId rather than its id.
            AlertDialog(
                onDismissRequest = { showResetPasswordDialog = false },
                title = { Text("Reset Password") },
                text = { Text("Do you confirm resetting password for this user?") },
                confirmButton = {
                    TextButton(
                        onClick = {
                            coroutineScope.launch {
                                try {
                                    // as? gives null for any result that is not Success, so
                                    // failures fall through to the generic error branch.
                                    val pwd = (usersViewModel.resetPassword(userToResetPassword!!.userId) as? UsersViewModel.PasswordResetResult.Success)?.password
                                    if (pwd != null) {
                                        // A password opens the dedicated result dialog; failures
                                        // go to the shared action result dialog instead.
                                        resetPasswordResultData = pwd
                                        showResetPasswordResult = true
                                    } else {
                                        actionResultMessage = "Unable to reset password"
                                        isActionSuccess = false
                                        showActionResult = true
                                    }
                                } catch (e: Exception) {
                                    actionResultMessage = e.message ?: "Unable to reset password"
                                    isActionSuccess = false
                                    showActionResult = true
                                } finally {
                                    // The confirmation closes in every case, after the next
                                    // dialog's flags have been set.
                                    showResetPasswordDialog = false
                                }
                            }
                        }
                    ) { Text("Reset") }
                },
                dismissButton = {
                    TextButton(onClick = { showResetPasswordDialog = false }) { Text("Cancel") }
                }
            )
        }
        
        // Reset password result dialog (show temporary password)
        if (showResetPasswordResult && resetPasswordResultData != null) {
            // The !! holds because the enclosing if checks for null; Copy and Send Email use this
            // local copy.
            val password = resetPasswordResultData!!
            // Composition locals can only be read during composition, so clipboard and context are
            // taken here for the click lambdas below.
            val clipboardManager = androidx.compose.ui.platform.LocalClipboardManager.current
            val resultContext = LocalContext.current
            
            AlertDialog(
                // Stays open until closed with one of the buttons
                onDismissRequest = { },
                title = { Text("Temporary Password") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text("Password reset successful!")
                        Spacer(modifier = Modifier.height(12.dp))
                        Card(
                            colors = CardDefaults.cardColors(containerColor = CardBackground)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(12.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "Temporary Password:",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = Color(0xFF9AA0A6)
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Text(
                                    text = password,
                                    style = MaterialTheme.typography.titleMedium,
                                    color = Color.White,
                                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
                                )
                            }
                        }
                        Text(
                            text = "Do you want to send this password via email? (Pay attention, verify the correct email address)",
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF9AA0A6)
                        )
                    }
                },
                confirmButton = { },
                dismissButton = {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Close only hides the dialog; resetPasswordResultData keeps the password
                        // until the next successful reset replaces it.
                        TextButton(
                            onClick = { showResetPasswordResult = false },
                            enabled = !isPasswordSending
                        ) { Text("Close") }
                        // Copies the password as an AnnotatedString and confirms with a short
                        // toast; this button stays enabled while sending.
                        TextButton(
                            onClick = {
                                clipboardManager.setText(AnnotatedString(password))
                                Toast.makeText(resultContext, "Password copied", Toast.LENGTH_SHORT).show()
                            }
                        ) { Text("Copy") }
                        // SendResetPassword builds the click handler from the scope, the sending
                        // flag holder, the view model, the password, the context and the reset
                        // target holder; the button is disabled and relabeled while the flag is
                        // true.
                        TextButton(
                            onClick = SendResetPassword(coroutineScope, isPasswordSendingState, usersViewModel, password, resultContext, userToResetPasswordState),
                            enabled = !isPasswordSending
                        ) { Text(if (isPasswordSending) "Sending..." else "Send Email") }
                    }
                }
            )
        }
        
        // Add funds dialog
        if (showAddFundsDialog && userToAddFunds != null) {
            // Remembered inside this block, so the type menu starts collapsed each time the dialog
            // opens.
            var typeExpanded by remember { mutableStateOf(false) }
            val transactionTypes = listOf("unpaid", "paid", "payment")
            
            AlertDialog(
                onDismissRequest = { showAddFundsDialog = false },
                title = { Text("Add Purchase") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The !! holds because the enclosing if requires a non-null target.
                        Text("User: ${userToAddFunds!!.userId}")
                        
                        // Transaction type selector
                        Box {
                            TextButton(
                                onClick = { typeExpanded = true },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Any type outside the three known keys shows as Select Type;
                                    // only those three can be picked from the menu.
                                    Text(
                                        when(selectedTransactionType) {
                                            "unpaid" -> "Unpaid Purchase"
                                            "paid" -> "Paid Purchase"
                                            "payment" -> "Payment"
                                            else -> "Select Type"
                                        }
                                    )
                                    Icon(Icons.Default.ArrowDropDown, "select")
                                }
                            }
                            DropdownMenu(
                                expanded = typeExpanded,
                                onDismissRequest = { typeExpanded = false },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // Picking an entry stores its key, not its label.
                                transactionTypes.forEach { type ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                when(type) {
                                                    "unpaid" -> "Unpaid Purchase"
                                                    "paid" -> "Paid Purchase"
                                                    "payment" -> "Payment"
                                                    else -> type
                                                }
                                            )
                                        },
                                        onClick = {
                                            selectedTransactionType = type
                                            typeExpanded = false
                                        }
                                    )
                                }
                            }
                        }
                        
                        // Amount input
                        androidx.compose.material3.OutlinedTextField(
                            value = amountText,
                            onValueChange = { amountText = it },
                            label = { Text("Amount (€)") },
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Decimal
                            ),
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        
                        Text(
                            text = "Negative values subtract from balance (e.g., -50 for discount). Purchases with plans need 'Paid' type.",
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF9AA0A6)
                        )
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            val amount = amountText.toDoubleOrNull()
                            if (amount != null && amount != 0.0) {
                                coroutineScope.launch {
                                    isAddingFunds = true
                                    try {
                                        // Sends the target's userId with the signed amount and the
                                        // selected type key.
                                        val resp = usersViewModel.addFunds(
                                            userId = userToAddFunds!!.userId,
                                            amount = amount,
                                            transactionType = selectedTransactionType
                                        )
                                        if (resp is UsersViewModel.FundsActionResult.Success) {
                                            // A Success without balances shows 0.00 for them.
                                            newBalance = resp.newBalance ?: 0.0
                                            newUnpaidBalance = resp.newUnpaidBalance ?: 0.0
                                            fundsResultMessage = "Funds added successfully"
                                            isFundsSuccess = true
                                            showFundsResult = true
                                        } else {
                                            // On any other result, the Error subtype's message is
                                            // used if present, otherwise the generic text.
                                            fundsResultMessage = (resp as? UsersViewModel.FundsActionResult.Error)?.message ?: "Unable to add funds"
                                            isFundsSuccess = false
                                            showFundsResult = true
                                        }
                                    } catch (e: Exception) {
                                        fundsResultMessage = e.message ?: "Unable to add funds"
                                        isFundsSuccess = false
                                        showFundsResult = true
                                    } finally {
                                        isAddingFunds = false
                                        // The input dialog closes whatever the outcome; the amount
                                        // text stays until the result dialog's OK clears it.
                                        showAddFundsDialog = false
                                    }
                                }
                            }
                        },
                        enabled = amountText.toDoubleOrNull() != null && amountText.toDoubleOrNull() != 0.0 && !isAddingFunds
                    ) { 
                        Text(if (isAddingFunds) "Adding..." else "Confirm") 
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        showAddFundsDialog = false
                        amountText = ""
                    }) { Text("Cancel") }
                }
            )
        }
        
        // Add funds result dialog
        if (showFundsResult) {
            AlertDialog(
                onDismissRequest = { showFundsResult = false },
                title = { Text(if (isFundsSuccess) "Funds Added" else "Error") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(fundsResultMessage)
                        if (isFundsSuccess) {
                            Spacer(modifier = Modifier.height(8.dp))
                            Card(
                                colors = CardDefaults.cardColors(containerColor = CardBackground)
                            ) {
                                Column(
                                    modifier = Modifier.padding(12.dp),
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    // Balances appear only on success. "%.2f" uses the default
                                    // locale, so 12.5 shows as 12.50, or as 12,50 where the comma
                                    // is the decimal mark.
                                    Text("New Balance: €${"%.2f".format(newBalance)}")
                                    Text("New Unpaid Balance: €${"%.2f".format(newUnpaidBalance)}")
                                }
                            }
                        }
                    }
                },
                confirmButton = {
                    TextButton(onClick = { 
                        showFundsResult = false
                        amountText = ""
                        selectedTransactionType = "unpaid"
                    }) { Text("OK") }
                }
            )
        }
        
        // Edit user dialog
        if (showEditDialog && userToEdit != null) {
            // Fields are bound to the holders given to UsersCardEditRequest, and the save helper
            // receives the same holders, so it sees exactly what is typed here.
            AlertDialog(
                onDismissRequest = { showEditDialog = false },
                title = { Text("Edit User") },
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        androidx.compose.material3.OutlinedTextField(
                            value = editFirstName,
                            onValueChange = { editFirstName = it },
                            label = { Text("First Name") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = editLastName,
                            onValueChange = { editLastName = it },
                            label = { Text("Last Name") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = editEmail,
                            onValueChange = { editEmail = it },
                            label = { Text("Email") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Email
                            )
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = editPhone,
                            onValueChange = { editPhone = it },
                            label = { Text("Phone") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Phone
                            )
                        )
                        
                        // Balances stay as raw text in this dialog; nothing here checks that they
                        // are numbers.
                        androidx.compose.material3.OutlinedTextField(
                            value = editBalance,
                            onValueChange = { editBalance = it },
                            label = { Text("Balance (€)") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Decimal
                            )
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = editUnpaidBalance,
                            onValueChange = { editUnpaidBalance = it },
                            label = { Text("Unpaid Balance (€)") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Decimal
                            )
                        )
                    }
                },
                confirmButton = { UsersEditSaveButton(
                    coroutineScope, editFirstNameState, editLastNameState, isUpdatingUserState, usersViewModel, userToEditState, editEmailState,
                    editPhoneState, editBalanceState, editUnpaidBalanceState, showEditDialogState, actionResultMessageState, isActionSuccessState, showActionResultState
                )() },
                dismissButton = {
                    TextButton(onClick = { showEditDialog = false }) {
                        Text("Cancel")
                    }
                }
            )
        }
        
        // Add new user dialog (Admin only)
        if (showAddNewUserDialog) {
            // Remembered inside the block, so the status menu starts closed every time the dialog
            // opens.
            var showStatusDropdown by remember { mutableStateOf(false) }
            // Recomputed on each recomposition. Balance and status are not required, and
            // whitespace-only input counts as blank; the result is handed to the create helper.
            val isFormValid = addFirstName.isNotBlank() &&
                    addLastName.isNotBlank() &&
                    addEmail.isNotBlank() &&
                    addPhone.isNotBlank() &&
                    addPassword.isNotBlank()
            
            // Back and outside taps are ignored while isCreatingUser is true, like the disabled
            // Cancel button, so the dialog stays open while a create runs.
            AlertDialog(
                onDismissRequest = { if (!isCreatingUser) showAddNewUserDialog = false },
                title = { Text("Add New User") },
                text = {
                    val availableStatuses = listOf("pending", "approved", "rejected", "suspended")
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        androidx.compose.material3.OutlinedTextField(
                            value = addFirstName,
                            onValueChange = { addFirstName = it },
                            label = { Text("First Name *") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = addLastName,
                            onValueChange = { addLastName = it },
                            label = { Text("Last Name *") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = addEmail,
                            onValueChange = { addEmail = it },
                            label = { Text("Email *") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Email
                            )
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = addPhone,
                            onValueChange = { addPhone = it },
                            label = { Text("Phone *") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Phone
                            )
                        )
                        
                        androidx.compose.material3.OutlinedTextField(
                            value = addPassword,
                            onValueChange = { addPassword = it },
                            label = { Text("Password *") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Password
                            )
                        )
                        // The click handler gets the password holder, so a generated value lands
                        // in the Password field above; the label comes from UsersScreenSingletons.
                        androidx.compose.material3.OutlinedButton(
                            onClick = UsersGeneratePasswordClick(addPasswordState),
                            modifier = Modifier.fillMaxWidth(),
                            content = UsersScreenSingletons.generatePasswordLabel
                        )
                        
                        // Initial balance is kept as the typed text, defaulting to "0", and goes
                        // to the create helper through its holder.
                        androidx.compose.material3.OutlinedTextField(
                            value = addBalance,
                            onValueChange = { addBalance = it },
                            label = { Text("Initial Balance (optional, default: 0)") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                keyboardType = androidx.compose.ui.text.input.KeyboardType.Decimal
                            )
                        )
                        
                        // Status dropdown
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(
                                text = "Status",
                                style = MaterialTheme.typography.labelMedium,
                                color = Color(0xFF9AA0A6)
                            )
                            Box {
                                // Disabled while creating, so the status cannot change during a
                                // running request.
                                TextButton(
                                    onClick = { showStatusDropdown = true },
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = !isCreatingUser
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Shows the chosen status uppercased, APPROVED by default.
                                        Text(addStatus.uppercase())
                                        Icon(Icons.Default.ArrowDropDown, "select")
                                    }
                                }
                                DropdownMenu(
                                    expanded = showStatusDropdown,
                                    onDismissRequest = { showStatusDropdown = false },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // Picking a status stores its lowercase key and closes the
                                    // menu.
                                    availableStatuses.forEach { status ->
                                        DropdownMenuItem(
                                            text = { Text(status.uppercase()) },
                                            onClick = {
                                                addStatus = status
                                                showStatusDropdown = false
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        
                        // The starred fields are exactly the ones checked by isFormValid.
                        Text(
                            text = "* Required fields",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color(0xFF9AA0A6)
                        )
                    }
                },
                confirmButton = { UsersAddNewUserCreateButton(
                    isFormValid, coroutineScope, isCreatingUserState, usersViewModel, addFirstNameState, addLastNameState, addEmailState, addPhoneState,
                    addPasswordState, addStatusState, addBalanceState, showAddNewUserDialogState, actionResultMessageState, isActionSuccessState, showActionResultState
                )() },
                dismissButton = {
                    TextButton(
                        onClick = { showAddNewUserDialog = false },
                        enabled = !isCreatingUser
                    ) { Text("Cancel") }
                }
            )
        }
        
        // Add user by ID dialog (Reseller only)
        if (showAddUserByIdDialog && canAddPendingUser) {
            // Requires canAddPendingUser as well as the flag, so the dialog disappears if the role
            // stops being reseller. Dismissal is ignored while a request runs.
            AlertDialog(
                onDismissRequest = { if (!isAddingUserById) showAddUserByIdDialog = false },
                title = { Text("Add User") },
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(
                            text = "Enter the user ID to add to your account",
                            style = MaterialTheme.typography.bodyMedium,
                            color = Color(0xFF9AA0A6)
                        )
                        
                        // The raw text, untrimmed, reaches UsersAddByIdConfirmButton through its
                        // holder.
                        androidx.compose.material3.OutlinedTextField(
                            value = addUserByIdText,
                            onValueChange = { addUserByIdText = it },
                            label = { Text("User ID") },
                            placeholder = { Text("e.g., XYZ") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        
                        Text(
                            text = "The user will be granted pending access to your account",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color(0xFF9AA0A6)
                        )
                    }
                },
                confirmButton = { UsersAddByIdConfirmButton(
                    coroutineScope, isAddingUserByIdState, usersViewModel, addUserByIdTextState, showAddUserByIdDialogState,
                    actionResultMessageState, isActionSuccessState, showActionResultState
                )() },
                dismissButton = {
                    TextButton(
                        onClick = { showAddUserByIdDialog = false },
                        enabled = !isAddingUserById
                    ) { Text("Cancel") }
                }
            )
        }
        
        // Generic action result dialog
        if (showActionResult) {
            // The title follows isActionSuccess. OK and dismissal only lower the show flag, so the
            // message stays until the next action overwrites it.
            AlertDialog(
                onDismissRequest = { showActionResult = false },
                title = { Text(if (isActionSuccess) "Success" else "Error") },
                text = { Text(actionResultMessage) },
                confirmButton = {
                    TextButton(onClick = { showActionResult = false }) {
                        Text("OK")
                    }
                }
            )
        }
    }

}

// Читання та запис станів екрана користувачів
private fun readUsersSearchQuery(state: MutableState<String>): String = state.value
/**
 * Each helper reads or writes one holder's value. Reading .value during composition subscribes the
 * caller to changes, and writing it schedules recomposition of every reader.
 */
private fun readUserToDelete(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowDeleteConfirmation(state: MutableState<Boolean>): Boolean = state.value
/**
 * internal, unlike most neighbours, so other files of this module can call it; the private helpers
 * are visible only in this file.
 */
internal fun setShowDeleteConfirmation(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowDeleteResult(state: MutableState<Boolean>): Boolean = state.value
private fun setShowDeleteResult(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readDeleteResultMessage(state: MutableState<String>): String = state.value
private fun readIsDeleteSuccess(state: MutableState<Boolean>): Boolean = state.value
private fun setIsDeleteSuccess(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readUserToApprove(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readUserToReject(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowApproveConfirmation(state: MutableState<Boolean>): Boolean = state.value
private fun setShowApproveConfirmation(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowRejectConfirmation(state: MutableState<Boolean>): Boolean = state.value
private fun setShowRejectConfirmation(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readUserToSuspend(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readUserToEnable(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowSuspendConfirmation(state: MutableState<Boolean>): Boolean = state.value
private fun setShowSuspendConfirmation(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowEnableConfirmation(state: MutableState<Boolean>): Boolean = state.value
private fun setShowEnableConfirmation(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readUserToChangeRole(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowChangeRoleDialog(state: MutableState<Boolean>): Boolean = state.value
private fun setShowChangeRoleDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readSelectedRole(state: MutableState<String>): String = state.value
/**
 * Returns the current reset target, or null when none has been chosen.
 */
internal fun getUserToResetPassword(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowResetPasswordDialog(state: MutableState<Boolean>): Boolean = state.value
private fun setShowResetPasswordDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowResetPasswordResult(state: MutableState<Boolean>): Boolean = state.value
/**
 * Internal writer for the flag that shows the temporary-password dialog; that dialog also needs a
 * non-null password.
 */
internal fun setShowResetPasswordResult(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readResetPasswordResultData(state: MutableState<String>): String = state.value
private fun readIsPasswordSending(state: MutableState<Boolean>): Boolean = state.value
/**
 * Raising this flag disables Close and Send Email in the temporary-password dialog and relabels
 * the send button.
 */
internal fun setIsPasswordSending(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readUserToAddFunds(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowAddFundsDialog(state: MutableState<Boolean>): Boolean = state.value
private fun setShowAddFundsDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readAmountText(state: MutableState<String>): String = state.value
private fun readSelectedTransactionType(state: MutableState<String>): String = state.value
private fun readIsAddingFunds(state: MutableState<Boolean>): Boolean = state.value
private fun setIsAddingFunds(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowFundsResult(state: MutableState<Boolean>): Boolean = state.value
private fun setShowFundsResult(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readFundsResultMessage(state: MutableState<String>): String = state.value
private fun readIsFundsSuccess(state: MutableState<Boolean>): Boolean = state.value
private fun setIsFundsSuccess(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Balances are plain Doubles here, the values the funds result dialog formats to two decimals.
 */
private fun readNewBalance(state: MutableState<Double>): Double = state.value
private fun setNewBalance(state: MutableState<Double>, value: Double) { state.value = value }
private fun setNewUnpaidBalance(state: MutableState<Double>, value: Double) { state.value = value }
private fun readNewUnpaidBalance(state: MutableState<Double>): Double = state.value
/**
 * Returns the edit target; the edit dialog shows only while it is non-null.
 */
internal fun readUserToEdit(state: MutableState<AdminUser?>): AdminUser? = state.value
private fun readShowEditDialog(state: MutableState<Boolean>): Boolean = state.value
internal fun setShowEditDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * The edit readers return the raw field text, balances included, without parsing.
 */
internal fun readEditFirstName(state: MutableState<String>): String = state.value
internal fun readEditLastName(state: MutableState<String>): String = state.value
internal fun readEditEmail(state: MutableState<String>): String = state.value
internal fun readEditPhone(state: MutableState<String>): String = state.value
internal fun readEditBalance(state: MutableState<String>): String = state.value
internal fun readEditUnpaidBalance(state: MutableState<String>): String = state.value
/**
 * isUpdatingUser accessors; the same holder is given to UsersEditSaveButton.
 */
internal fun readIsUpdatingUser(state: MutableState<Boolean>): Boolean = state.value
internal fun setIsUpdatingUser(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowAddNewUserDialog(state: MutableState<Boolean>): Boolean = state.value
internal fun setShowAddNewUserDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readAddFirstName(state: MutableState<String>): String = state.value
private fun readAddLastName(state: MutableState<String>): String = state.value
private fun readAddEmail(state: MutableState<String>): String = state.value
private fun readAddPhone(state: MutableState<String>): String = state.value
private fun readAddPassword(state: MutableState<String>): String = state.value
private fun readAddStatus(state: MutableState<String>): String = state.value
private fun readAddBalance(state: MutableState<String>): String = state.value
/**
 * Reads the flag that blocks dismissal of the add-user dialog and disables its Cancel and status
 * buttons.
 */
internal fun getIsCreatingUser(state: MutableState<Boolean>): Boolean = state.value
internal fun setIsCreatingUser(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Writes whichever Boolean holder it is given; the screen's status menu uses its own remembered
 * local.
 */
internal fun setStatusExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowAddUserByIdDialog(state: MutableState<Boolean>): Boolean = state.value
private fun setShowAddUserByIdDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readAddUserByIdText(state: MutableState<String>): String = state.value
private fun readIsAddingUserById(state: MutableState<Boolean>): Boolean = state.value
private fun setIsAddingUserById(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readShowActionResult(state: MutableState<Boolean>): Boolean = state.value
/**
 * Raises the shared result dialog; its title and body come from the success flag and message
 * holders.
 */
internal fun setShowActionResult(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readActionResultMessage(state: MutableState<String>): String = state.value
private fun readIsActionSuccess(state: MutableState<Boolean>): Boolean = state.value
/**
 * Internal writer for the shared success flag, which picks between the Success and Error titles.
 */
internal fun setIsActionSuccess(state: MutableState<Boolean>, value: Boolean) { state.value = value }

// State accessors used by the user card and the users screen.
private fun readUserCardFlag(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/**
 * Stores the given value into the card's Boolean holder as is.
 */
internal fun writeUserCardFlag(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Draws one row of an icon, a label and a value. The label has a fixed 80dp width so values in
 * stacked rows line up, and both texts stay on one line, ending with an ellipsis when too long.
 */
@Composable
fun UserInfoItem(
    icon: ImageVector,
    label: String,
    value: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the two texts.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(6.dp))
        Text(text = label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.width(80.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.width(8.dp))
        // valueColor defaults to onSurface; callers can pass a different color to highlight a
        // value.
        Text(text = value, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = valueColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Accepts read-only State, the type collectAsStateWithLifecycle produces, unlike the MutableState
 * helpers.
 */
private fun readProfileUiState(state: androidx.compose.runtime.State<ProfileViewModel.ProfileUiState>): ProfileViewModel.ProfileUiState = state.value

/**
 * Same as the profile reader, for the users UI state.
 */
private fun readUsersUiState(state: androidx.compose.runtime.State<UsersViewModel.UsersUiState>): UsersViewModel.UsersUiState = state.value

/**
 * Writes the query holder; the filter recomputes on its next read because the query is one of its
 * keys.
 */
private fun setUsersSearchQuery(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Takes a non-null user, so it can set a delete target but not clear one.
 */
private fun setUserToDelete(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser) { state.value = value }

private fun setDeleteResultMessage(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * The approve, reject, suspend, enable and change-role setters accept null, so they can also clear
 * a target.
 */
private fun setUserToApprove(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUserToReject(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUserToSuspend(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUserToEnable(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setUserToChangeRole(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setSelectedRole(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Internal setter for the reset target, which SendResetPassword also receives as a holder.
 */
internal fun setUserToResetPassword(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

/**
 * Internal setter for the temporary password; null keeps the result dialog hidden.
 */
internal fun setResetPasswordResultData(state: androidx.compose.runtime.MutableState<String?>, value: String?) { state.value = value }

private fun setUserToAddFunds(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

private fun setAmountText(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Accepts any string; a value other than unpaid, paid or payment shows as Select Type in the funds
 * dialog.
 */
private fun setSelectedTransactionType(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Writes the funds message without raising the result flag.
 */
private fun setFundsResultMessage(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setUserToEdit(state: androidx.compose.runtime.MutableState<AdminUser?>, value: AdminUser?) { state.value = value }

/**
 * The first name, last name and email edit setters are internal; the phone and balance setters
 * stay private to this file.
 */
internal fun setEditFirstName(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

internal fun setEditLastName(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

internal fun setEditEmail(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setEditPhone(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setEditBalance(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setEditUnpaidBalance(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * The add-user text setters are internal; the status and balance setters stay private.
 */
internal fun setAddFirstName(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

internal fun setAddLastName(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

internal fun setAddEmail(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

internal fun setAddPhone(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * When given addPasswordState, the new value appears in the Password field, which is bound to that
 * holder.
 */
internal fun setAddPassword(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setAddStatus(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

private fun setAddBalance(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Stores the add-by-ID text exactly as given, with no trimming.
 */
private fun setAddUserByIdText(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }

/**
 * Internal writer for the shared result message; it does not raise the show flag itself.
 */
internal fun setActionResultMessage(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
