/*
 * Holds the admin user list in one StateFlow and turns each admin action on a user into a single
 * UserService call whose outcome is folded back into that list. fetchUsers runs at construction
 * and on demand, and replaces the list together with the loading, error and timestamp fields. The
 * action methods are suspend functions that hand a sealed result to the caller instead of writing
 * errors into the state. On a confirmed success, most actions patch only the affected cached row,
 * while creating or adding a user triggers a full reload. Every call sorts its response into the
 * same outcomes: success flag set, a successful HTTP reply whose body lacks the flag, any other
 * reply, or a caught exception.
 */
package com.melnono.flexylik.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.network.AddFundsRequest
import com.melnono.flexylik.network.AddUserByIdRequest
import com.melnono.flexylik.network.ChangeRoleRequest
import com.melnono.flexylik.network.CreateNonTelegramUserRequest
import com.melnono.flexylik.network.SendPasswordRequest
import com.melnono.flexylik.network.UpdateUserRequest
import com.melnono.flexylik.network.UserService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every list change goes through MutableStateFlow.update, which retries its lambda against the
 * latest value. Overlapping actions launched by the caller therefore apply their row edits one
 * after another and don't overwrite each other.
 */
class UsersViewModel(private val userService: UserService) : ViewModel() {

    /**
     * Only this class can write users, isLoading, errorMessage and lastLoadedAtMillis; observers
     * get the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(UsersUiState())
    val uiState: StateFlow<UsersUiState> = _uiState.asStateFlow()

    /**
     * Loading starts when the view model is created, so a screen gets data without calling
     * fetchUsers itself.
     */
    init {
        fetchUsers()
    }

    /**
     * This call returns as soon as the coroutine is launched, not when loading ends, so callers
     * like createNonTelegramUser get their own result before the reload finishes. Repeated calls
     * run separate loads, and whichever finishes last sets the list.
     */
    fun fetchUsers() {
        viewModelScope.launch {
            // A retry clears any stale error at once, but users is left alone, so the old list
            // stays visible while loading.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            
            try {
                val response = userService.getUsers()
                
                // Both the HTTP status and the body's success flag must hold. A success reply
                // whose users list is missing yields an empty list rather than an error.
                if (response.isSuccessful && response.body()?.success == true) {
                    // lastLoadedAtMillis is set only here, so it marks the last successful load
                    // and ignores failed attempts.
                    _uiState.update { it.copy(
                        users = response.body()?.users ?: emptyList(),
                        isLoading = false,
                        errorMessage = null,
                        lastLoadedAtMillis = System.currentTimeMillis()
                    )}
                } else if (response.isSuccessful && response.body() != null) {
                    // This branch runs when HTTP succeeded but the body's success is false or
                    // null; the previous list is kept.
                    _uiState.update { it.copy(
                        isLoading = false,
                        errorMessage = "Failed to get users"
                    )}
                } else {
                    // Covers non-2xx replies and a 2xx reply with no body, and reports the HTTP
                    // code and message.
                    _uiState.update { it.copy(
                        isLoading = false,
                        errorMessage = "Error: ${response.code()} - ${response.message()}"
                    )}
                }
            } catch (e: Exception) {
                // Network and parsing exceptions end up here; the list stays as it was and the
                // exception text becomes the error.
                Log.e("UsersViewModel", "Error fetching users", e)
                _uiState.update { it.copy(
                    isLoading = false,
                    errorMessage = "Error: ${e.message}"
                )}
            }
        }
    }

    /**
     * Returned to the caller rather than stored in uiState, so showing the message is the caller's
     * job.
     */
    sealed class DeleteUserResult {
        data class Success(val message: String) : DeleteUserResult()
        data class Error(val message: String) : DeleteUserResult()
    }

    /** Удаление пользователя. Обновляет список при успехе. */
    suspend fun deleteUser(id: String): DeleteUserResult {
        // The cached row maps the local id to the server-side userId that the service expects. An
        // id not in the current list fails here without any network call, for example after a
        // reload has dropped it.
        val user = _uiState.value.users.find { it.id == id }
            ?: return DeleteUserResult.Error("User not found in local state")

        return try {
            val response = userService.deleteUser(user.userId)
            
            if (response.isSuccessful && response.body()?.success == true) {
                // The filter runs on the latest state inside update, so rows changed meanwhile by
                // other calls are kept.
                _uiState.update { state ->
                    state.copy(
                        users = state.users.filter { it.id != id }
                    )
                }
                // The server's message is preferred, with a fixed fallback when the body carries
                // none.
                DeleteUserResult.Success(response.body()?.message ?: "User deleted successfully")
            } else if (response.isSuccessful && response.body() != null) {
                DeleteUserResult.Error(response.body()?.message ?: "Failed to delete user")
            } else {
                DeleteUserResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error deleting user", e)
            DeleteUserResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Shared by the status, role, password-send, update, create and add-by-id actions. It carries
     * only a display message and never the changed user.
     */
    sealed class UserActionResult {
        data class Success(val message: String) : UserActionResult()
        data class Error(val message: String) : UserActionResult()
    }

    /**
     * Success carries the balances the cached row was set to, so the caller can show them without
     * reading uiState.
     */
    sealed class FundsActionResult {
        data class Success(
            val message: String,
            val newBalance: Double,
            val newUnpaidBalance: Double
        ) : FundsActionResult()
        data class Error(val message: String) : FundsActionResult()
    }

    /**
     * Follows the same lookup-then-call pattern as deleteUser. On success the row stays in the
     * list with status set to approved locally, with no reload.
     */
    suspend fun approveUser(id: String): UserActionResult {
        val user = _uiState.value.users.find { it.id == id }
            ?: return UserActionResult.Error("User not found in local state")

        return try {
            val response = userService.approveUser(user.userId)
            
            if (response.isSuccessful && response.body()?.success == true) {
                _uiState.update { state ->
                    state.copy(
                        users = state.users.map { u ->
                            if (u.id == id) u.copy(status = "approved") else u
                        }
                    )
                }
                UserActionResult.Success("User approved successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to approve user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error approving user", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Unlike approve and suspend, a confirmed reject removes the row from the cached list
     * entirely.
     */
    suspend fun rejectUser(id: String): UserActionResult {
        val user = _uiState.value.users.find { it.id == id }
            ?: return UserActionResult.Error("User not found in local state")

        return try {
            val response = userService.rejectUser(user.userId)
            
            if (response.isSuccessful && response.body()?.success == true) {
                _uiState.update { state ->
                    state.copy(
                        users = state.users.filter { it.id != id }
                    )
                }
                UserActionResult.Success("User rejected successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to reject user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error rejecting user", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Keeps the row and marks it suspended; enableUser later sets that row's status back to
     * approved.
     */
    suspend fun suspendUser(id: String): UserActionResult {
        val user = _uiState.value.users.find { it.id == id }
            ?: return UserActionResult.Error("User not found in local state")

        return try {
            val response = userService.suspendUser(user.userId)
            
            if (response.isSuccessful && response.body()?.success == true) {
                _uiState.update { state ->
                    state.copy(
                        users = state.users.map { u ->
                            if (u.id == id) u.copy(status = "suspended") else u
                        }
                    )
                }
                UserActionResult.Success("User suspended successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to suspend user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error suspending user", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Enabling writes status approved, the same value approveUser writes, so the cached list shows
     * no difference between an enabled user and an approved one.
     */
    suspend fun enableUser(id: String): UserActionResult {
        val user = _uiState.value.users.find { it.id == id }
            ?: return UserActionResult.Error("User not found in local state")

        return try {
            val response = userService.enableUser(user.userId)
            
            if (response.isSuccessful && response.body()?.success == true) {
                _uiState.update { state ->
                    state.copy(
                        users = state.users.map { u ->
                            if (u.id == id) u.copy(status = "approved") else u
                        }
                    )
                }
                UserActionResult.Success("User activated successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to activate user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error activating user", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * There is no local lookup: the given id goes to the service as is and also matches the cached
     * row on id. An id missing from the list still reaches the server; only the local patch
     * changes nothing.
     */
    suspend fun changeRole(id: String, newRole: String): UserActionResult {
        return try {
            val response = userService.changeRole(id, ChangeRoleRequest(newRole))
            
            if (response.isSuccessful && response.body()?.success == true) {
                _uiState.update { state ->
                    state.copy(
                        users = state.users.map { u ->
                            if (u.id == id) u.copy(role = newRole) else u
                        }
                    )
                }
                UserActionResult.Success("User role changed successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to change user role")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error changing user role", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Success holds the password string returned by the server, which the caller can display or
     * hand to sendPassword.
     */
    sealed class PasswordResetResult {
        data class Success(val password: String) : PasswordResetResult()
        data class Error(val message: String) : PasswordResetResult()
    }

    /**
     * Leaves uiState untouched; the userId goes straight to the service.
     */
    suspend fun resetPassword(userId: String): PasswordResetResult {
        return try {
            val response = userService.resetPassword(userId)
            
            // A success flag without a password counts as failure. This condition checks both body
            // and password for null, which is what the double-bang on the next line relies on.
            if (response.isSuccessful && response.body()?.success == true && response.body()?.password != null) {
                PasswordResetResult.Success(response.body()!!.password!!)
            } else if (response.isSuccessful && response.body() != null) {
                // Here the body's error field, not message, supplies the failure text.
                PasswordResetResult.Error(response.body()?.error ?: "Failed to reset password")
            } else {
                PasswordResetResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error resetting password", e)
            PasswordResetResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Sends the given password through the service and changes no cached state.
     */
    suspend fun sendPassword(userId: String, password: String): UserActionResult {
        return try {
            val response = userService.sendPassword(userId, SendPasswordRequest(password))
            
            if (response.isSuccessful && response.body()?.success == true) {
                UserActionResult.Success("Password sent successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to send password")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error sending password", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * Cached rows are matched on userId here, not on the local id used by the status actions.
     */
    suspend fun addFunds(
        userId: String,
        amount: Double,
        transactionType: String
    ): FundsActionResult {
        return try {
            val response = userService.addFunds(
                userId,
                AddFundsRequest(
                    amount,
                    transactionType
                )
            )
            
            if (response.isSuccessful && response.body()?.success == true) {
                // Balances come from the server's returned user, not from adding amount locally,
                // so the cached row matches whatever the server calculated; without a returned
                // user the cached row keeps its balances.
                val user = response.body()?.user
                val cached = _uiState.value.users.find { it.userId == userId }
                // Each balance falls back from the server value to the cached value to 0.0. For
                // example, if the server returns balance 150.0 and no unpaidBalance while the
                // cached unpaid is 20.0, the row becomes 150.0 and 20.0. With no cached row, 0.0
                // is reported and the map below finds no row to change.
                val newBalance = user?.balance ?: cached?.balance ?: 0.0
                val newUnpaid = user?.unpaidBalance ?: cached?.unpaidBalance ?: 0.0
                
                _uiState.update { state ->
                    state.copy(
                        users = state.users.map { u ->
                            if (u.userId == userId) {
                                u.copy(
                                    balance = newBalance,
                                    unpaidBalance = newUnpaid
                                )
                            } else u
                        }
                    )
                }
                // The balances reported here are the same values written into the row, so the
                // caller's display and the list agree.
                FundsActionResult.Success(
                    message = response.body()?.message ?: "Funds updated successfully",
                    newBalance = newBalance,
                    newUnpaidBalance = newUnpaid
                )
            } else if (response.isSuccessful && response.body() != null) {
                // The server's message explains the refusal when present.
                FundsActionResult.Error(response.body()?.message ?: "Failed to add funds")
            } else {
                FundsActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error adding funds", e)
            FundsActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * On success the cached row is overwritten with exactly the values sent, not values read back
     * from the server. Any server-side adjustment appears only after fetchUsers.
     */
    suspend fun updateUser(
        userId: String,
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        balance: Double,
        unpaidBalance: Double
    ): UserActionResult {
        return try {
            val response = userService.updateUser(
                userId,
                UpdateUserRequest(
                    firstName,
                    lastName,
                    email,
                    phoneNumber,
                    balance,
                    unpaidBalance
                )
            )
            
            if (response.isSuccessful && response.body()?.success == true) {
                _uiState.update { state ->
                    state.copy(
                        users = state.users.map { u ->
                            if (u.userId == userId) {
                                u.copy(
                                    firstName = firstName,
                                    lastName = lastName,
                                    email = email,
                                    phoneNumber = phoneNumber,
                                    balance = balance,
                                    unpaidBalance = unpaidBalance
                                )
                            } else u
                        }
                    )
                }
                UserActionResult.Success("User updated successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to update user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error updating user", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * The new user's ids are not known locally, so success triggers a full reload instead of
     * inserting a row.
     */
    suspend fun createNonTelegramUser(
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        password: String,
        status: String,
        balance: Double
    ): UserActionResult {
        return try {
            val response = userService.createNonTelegramUser(
                CreateNonTelegramUserRequest(
                    firstName,
                    lastName,
                    email,
                    phoneNumber,
                    password,
                    status,
                    balance
                )
            )
            
            if (response.isSuccessful && response.body()?.success == true) {
                // This only launches the reload. Success is returned before the new user appears
                // in uiState, and a failed reload shows up through errorMessage, not through this
                // result.
                fetchUsers()
                UserActionResult.Success("User created successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to create user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error creating user", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * targetIdentifier is passed through unchanged in the request; the added user appears only
     * through the reload on success.
     */
    suspend fun addUserById(targetIdentifier: String): UserActionResult {
        return try {
            val response = userService.addUserById(
                AddUserByIdRequest(targetIdentifier)
            )
            
            if (response.isSuccessful && response.body()?.success == true) {
                fetchUsers()
                UserActionResult.Success("User added successfully")
            } else if (response.isSuccessful && response.body() != null) {
                UserActionResult.Error("Failed to add user")
            } else {
                UserActionResult.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("UsersViewModel", "Error adding user by ID", e)
            UserActionResult.Error("Error: ${e.message}")
        }
    }

    /**
     * The default state is empty and not loading; lastLoadedAtMillis stays null until the first
     * successful fetch.
     */
    data class UsersUiState(
        val users: List<AdminUser> = emptyList(),
        val isLoading: Boolean = false,
        val errorMessage: String? = null,
        val lastLoadedAtMillis: Long? = null
    )

    /**
     * Needed because the view model takes a UserService constructor argument, which the default
     * ViewModelProvider factory cannot supply.
     */
    class Factory(private val userService: UserService) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts UsersViewModel itself or any of its supertypes, such as
            // ViewModel; any other requested class throws.
            if (modelClass.isAssignableFrom(UsersViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return UsersViewModel(userService) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
