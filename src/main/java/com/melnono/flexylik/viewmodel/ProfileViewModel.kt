/*
 * Holds the profile screen's state in one immutable ProfileUiState, published through a StateFlow,
 * and changes it only by copying it inside _uiState.update. Each public action starts a coroutine
 * in viewModelScope that sets its own loading flag, calls ApiService, then clears the flag and
 * stores either data or an error string. Every update that changes balance, unpaid balance or
 * top-up limits goes through computeAdditionalCreditState, so the eligibility fields always match
 * the fields they come from. The init block loads profile, balance and sessions, then starts
 * listening on the WebSocket for pushed balance updates, and onCleared disconnects it again.
 */
package com.melnono.flexylik.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.network.ActiveSessionItem
import com.melnono.flexylik.network.AdditionalCreditRequest
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.ConvertGainsResponse
import com.melnono.flexylik.network.PaymentCheckoutRequest
import com.melnono.flexylik.network.WebSocketService
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * The three dependencies are passed in by the caller; this class never creates them, but it does
 * open and close the WebSocket connection.
 */
class ProfileViewModel(
    private val userPreferences: UserPreferences,
    private val apiService: ApiService,
    private val webSocketService: WebSocketService
) : ViewModel() {

    /**
     * Pure function with no side effects: it reads only the top-up settings and balances from the
     * given state and returns a copy with the two additional-credit fields recomputed, so callers
     * can apply it to a state they have just built.
     */
    internal fun computeAdditionalCreditState(state: ProfileUiState): ProfileUiState {
        val eligibilityEnabled = state.autoUnpaidTopupEnabled
        val minBalance = state.autoUnpaidTopupMinBalance
        val maxTopup = state.autoUnpaidTopupMaxAmount
        val maxDebt = state.autoUnpaidTopupMaxDebt

        // A balance or unpaid balance that has not been loaded (null) counts as 0.0 here, so a
        // null balance is below any positive minimum balance.
        val currentBalance = state.balance ?: 0.0
        val currentUnpaid = state.unpaidBalance ?: 0.0
        // Headroom left before the debt ceiling; clamped so that an unpaid balance above maxDebt
        // gives 0.0 rather than a negative number.
        val remainingDebt = (maxDebt - currentUnpaid).coerceAtLeast(0.0)
        // Example: maxDebt 100, unpaid 30 gives remainingDebt 70; with maxTopup 50 the cap is
        // min(50, 70) = 50, and with unpaid 80 it would be min(50, 20) = 20.
        val displayMaxAllowed = min(maxTopup, remainingDebt)

        // Every condition must hold. remainingDebt > 0 already requires unpaid < maxDebt, so it is
        // stricter than the unpaid <= maxDebt check. Example: enabled, balance 5, minBalance 10,
        // unpaid 30, maxDebt 100, maxTopup 50 is eligible; with unpaid 100, remainingDebt is 0 and
        // the user is not eligible.
        val eligible = eligibilityEnabled &&
            currentBalance < minBalance &&
            currentUnpaid <= maxDebt &&
            maxTopup > 0.0 &&
            remainingDebt > 0.0

        // When the user is not eligible the allowed amount is forced to 0.0, so the UI never sees
        // a positive limit without eligibility.
        return state.copy(
            isAdditionalCreditEligible = eligible,
            additionalCreditMaxAllowed = if (eligible) displayMaxAllowed else 0.0
        )
    }

    /**
     * Immutable snapshot of everything the profile screen shows. isLoading starts true and only
     * refreshUserProfile clears it. Each operation has its own busy flag and its own error field,
     * so failures in one area do not overwrite messages from another.
     */
    data class ProfileUiState(
        val firstName: String? = null,
        val lastName: String? = null,
        val username: String? = null,
        val userNumber: Int? = null,
        val userRole: String? = null,
        val flexyGrosEnabled: Boolean = false,
        val balance: Double? = null,
        val gain: Double? = null,
        val unpaidBalance: Double? = null,
        val gainConversionDebtRuleEnabled: Boolean = true,
        val gainConversionDebtLimit: Double = 0.0,
        val isLoading: Boolean = true,
        val isBalanceLoading: Boolean = false,
        val isConverting: Boolean = false,
        val error: String? = null,
        val balanceError: String? = null,
        // Payment related
        val isCreatingCheckout: Boolean = false,
        val paymentError: String? = null,
        val checkoutUrl: String? = null,
        val autoUnpaidTopupEnabled: Boolean = false,
        val autoUnpaidTopupMinBalance: Double = 0.0,
        val autoUnpaidTopupMaxAmount: Double = 0.0,
        val autoUnpaidTopupMaxDebt: Double = 0.0,
        val isAdditionalCreditEligible: Boolean = false,
        val additionalCreditMaxAllowed: Double = 0.0,
        val isRequestingAdditionalCredit: Boolean = false,
        val additionalCreditError: String? = null,
        val activeSessions: List<ActiveSessionItem> = emptyList(),
        val isSessionsLoading: Boolean = false,
        val isRevokingSession: Boolean = false,
        val isRevokingOtherSessions: Boolean = false,
        val sessionsError: String? = null,
        val shouldLogoutAfterSessionRevoke: Boolean = false
    )

    /**
     * All writes go through update, which reapplies its lambda if another coroutine changed the
     * value at the same moment, so the concurrent refreshes started in init cannot lose each
     * other's fields.
     */
    internal val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * The three refreshes run as separate coroutines and may finish in any order. The listener is
     * set up before connectWebSocket so that collection starts before the connection is opened.
     */
    init {
        refreshUserProfile()
        refreshBalance()
        refreshActiveSessions()
        setupWebSocketListener()
        connectWebSocket()
    }
    
    private fun setupWebSocketListener() {
        // collect suspends for as long as viewModelScope is alive, so this coroutine ends only
        // when the view model is cleared.
        viewModelScope.launch {
            // Each pushed balance update is passed to the collector, which holds a reference to this
            // view model.
            webSocketService.balanceUpdates.collect(BalanceUpdateCollector(this@ProfileViewModel))
        }
    }
    
    internal fun connectWebSocket() {
        // Called once from init. onCleared calls the matching disconnect.
        webSocketService.connectWebSocket()
    }
    
    fun refreshUserProfile() {
        viewModelScope.launch {
            try {
                // With no stored user id the coroutine ends without touching state, so isLoading
                // stays true.
                val userId = userPreferences.getUserId() ?: return@launch
                val response = apiService.getUserProfile(userId)
                
                // Success needs both a 2xx HTTP status and success == true in the body. Any other
                // outcome falls through to the generic profile error.
                if (response.isSuccessful && response.body()?.success == true) {
                    val user = response.body()?.user
                    // A successful response without a user object changes nothing, not even
                    // isLoading. The flags use asymmetric null defaults: flexyGrosEnabled and
                    // autoUnpaidTopupEnabled are false unless exactly true, while
                    // gainConversionDebtRuleEnabled is true unless exactly false.
                    user?.let { userData ->
                        _uiState.update { currentState ->
                            computeAdditionalCreditState(
                                currentState.copy(
                                    firstName = userData.firstName,
                                    lastName = userData.lastName,
                                    username = userData.username,
                                    userNumber = userData.userNumber,
                                    userRole = userData.role,
                                    flexyGrosEnabled = userData.flexyGrosEnabled == true,
                                    gainConversionDebtRuleEnabled = userData.gainConversionDebtRuleEnabled != false,
                                    gainConversionDebtLimit = userData.gainConversionDebtLimit ?: 0.0,
                                    autoUnpaidTopupEnabled = userData.autoUnpaidTopupEnabled == true,
                                    autoUnpaidTopupMinBalance = userData.autoUnpaidTopupMinBalance ?: 0.0,
                                    autoUnpaidTopupMaxAmount = userData.autoUnpaidTopupMaxAmount ?: 0.0,
                                    autoUnpaidTopupMaxDebt = userData.autoUnpaidTopupMaxDebt ?: 0.0,
                                    isLoading = false,
                                    error = null
                                )
                            )
                        }
                    }
                } else {
                    _uiState.update { it.copy(isLoading = false, error = "Failed to load profile") }
                }
            } catch (e: Exception) {
                // Network or parsing exceptions are reduced to the same fixed message as a failed
                // response, and the exception text is dropped.
                _uiState.update { it.copy(isLoading = false, error = "Failed to load profile") }
            }
        }
    }
    
    fun refreshBalance() {
        viewModelScope.launch {
            try {
                // The loading flag is set inside try, so it is raised even when the request then
                // throws, and the catch block clears it again.
                _uiState.update { it.copy(isBalanceLoading = true) }
                val response = apiService.getUserBalance()
                
                if (response.isSuccessful) {
                    val balanceData = response.body()
                    // A 2xx response with an empty body leaves isBalanceLoading true because no
                    // branch clears it. Unlike the profile call, there is no success flag to check
                    // here.
                    balanceData?.let { data ->
                        _uiState.update { currentState ->
                            computeAdditionalCreditState(
                                currentState.copy(
                                    balance = data.balance,
                                    gain = data.gain,
                                    unpaidBalance = data.unpaidBalance,
                                    isBalanceLoading = false,
                                    balanceError = null
                                )
                            )
                        }
                    }
                } else {
                    _uiState.update { it.copy(isBalanceLoading = false, balanceError = "Failed to load balance") }
                }
            } catch (e: Exception) {
                _uiState.update { 
                    it.copy(isBalanceLoading = false, balanceError = "Failed to load balance") 
                }
            }
        }
    }

    fun refreshActiveSessions() {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isSessionsLoading = true, sessionsError = null) }
                val response = apiService.getActiveSessions()
                // A null sessions list from a successful response becomes an empty list, so
                // activeSessions is never null.
                if (response.isSuccessful && response.body()?.success == true) {
                    _uiState.update {
                        it.copy(
                            activeSessions = response.body()?.sessions ?: emptyList(),
                            isSessionsLoading = false,
                            sessionsError = null
                        )
                    }
                } else {
                    // The server's message is shown when the failed response still has a parsed
                    // body; otherwise the fixed text is used.
                    _uiState.update {
                        it.copy(
                            isSessionsLoading = false,
                            sessionsError = response.body()?.message ?: "Failed to load active sessions"
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isSessionsLoading = false,
                        sessionsError = "Failed to load active sessions"
                    )
                }
            }
        }
    }

    fun revokeSession(sessionId: String) {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isRevokingSession = true, sessionsError = null) }
                val response = apiService.revokeSession(sessionId)
                if (response.isSuccessful && response.body()?.success == true) {
                    // The shouldLogoutAfterSessionRevoke flag stays raised until
                    // consumeLogoutAfterSessionRevoke resets it.
                    val revokedCurrentSession = response.body()?.revokedCurrentSession == true
                    _uiState.update {
                        it.copy(
                            isRevokingSession = false,
                            sessionsError = null,
                            shouldLogoutAfterSessionRevoke = revokedCurrentSession
                        )
                    }
                    // When the current session was revoked, the list is not reloaded, because the
                    // UI is expected to log out.
                    if (!revokedCurrentSession) {
                        refreshActiveSessions()
                    }
                } else {
                    _uiState.update {
                        it.copy(
                            isRevokingSession = false,
                            sessionsError = response.body()?.message ?: "Failed to revoke session"
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isRevokingSession = false,
                        sessionsError = "Failed to revoke session"
                    )
                }
            }
        }
    }

    fun revokeOtherSessions() {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isRevokingOtherSessions = true, sessionsError = null) }
                val response = apiService.revokeOtherSessions()
                if (response.isSuccessful && response.body()?.success == true) {
                    // refreshActiveSessions launches its own coroutine and returns at once, so
                    // isRevokingOtherSessions is cleared before the new list arrives. The list has
                    // a separate isSessionsLoading flag.
                    refreshActiveSessions()
                    _uiState.update {
                        it.copy(
                            isRevokingOtherSessions = false,
                            sessionsError = null
                        )
                    }
                } else {
                    _uiState.update {
                        it.copy(
                            isRevokingOtherSessions = false,
                            sessionsError = response.body()?.message ?: "Failed to revoke other sessions"
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isRevokingOtherSessions = false,
                        sessionsError = "Failed to revoke other sessions"
                    )
                }
            }
        }
    }
    
    fun convertGains() {
        viewModelScope.launch {
            try {
                // Without a user id nothing happens and isConverting is never raised.
                val userId = userPreferences.getUserId() ?: return@launch
                _uiState.update { it.copy(isConverting = true) }
                val response = apiService.convertGains(userId)
                // Declared var so that it can be replaced by the parsed error body below.
                var body = response.body()

                if (response.isSuccessful && body?.success == true) {
                    _uiState.update { 
                        it.copy(
                            isConverting = false,
                            error = null
                        ) 
                    }
                    
                    // The conversion changes balance and gain, so they are fetched again instead
                    // of being derived locally.
                    refreshBalance()
                } else {
                    // Failed responses carry their details in the error body
                    if (body == null && response.errorBody() != null) {
                        // string() reads the error body stream, so it is read once here and
                        // reused.
                        val errorText = response.errorBody()?.string().orEmpty()
                        if (errorText.isNotBlank()) {
                            // Malformed JSON makes Gson throw, and the catch block below then
                            // reports "Error converting gains" instead of the server text.
                            body = Gson().fromJson(errorText, ConvertGainsResponse::class.java)
                        }
                    }

                    // Picks the first non-blank text: a message with the debt-block code, then any
                    // message, then the error field, then a fixed fallback. The first two branches
                    // yield the same value.
                    val message = when {
                        body?.code == "GAIN_CONVERSION_BLOCKED_BY_DEBT" && !body?.message.isNullOrBlank() -> body?.message
                        !body?.message.isNullOrBlank() -> body?.message
                        !body?.error.isNullOrBlank() -> body?.error
                        else -> "Failed to convert gains"
                    }
                    
                    _uiState.update { 
                        it.copy(
                            isConverting = false,
                            error = message
                        ) 
                    }
                }
            } catch (e: Exception) {
                // This includes exceptions thrown by the request itself and by the Gson parse
                // above.
                _uiState.update { 
                    it.copy(
                        isConverting = false,
                        error = "Error converting gains: ${e.localizedMessage}"
                    ) 
                }
            }
        }
    }
    
    fun getUserId(): String {
        // Returns an empty string instead of null when no id is stored, so callers cannot tell "no
        // user" from an id that is actually empty.
        return userPreferences.getUserId() ?: ""
    }
    
    fun refreshProfile() {
        // Reloads profile and sessions only. The balance has its own refreshBalance call.
        refreshUserProfile()
        refreshActiveSessions()
    }

    fun consumeLogoutAfterSessionRevoke() {
        // One-shot event reset: call this after acting on the logout signal so that it does not
        // fire again on the next state collection.
        _uiState.update { it.copy(shouldLogoutAfterSessionRevoke = false) }
    }
    
    // Payment methods
    fun createPaymentCheckout(amount: Double, type: String) {
        // amount and type are sent unchanged in PaymentCheckoutRequest; no range or value check
        // happens here.
        viewModelScope.launch {
            try {
                // Any earlier URL is cleared first, so a stale checkout link is never shown while
                // the new one is being created.
                _uiState.update { it.copy(isCreatingCheckout = true, paymentError = null, checkoutUrl = null) }
                
                val request = PaymentCheckoutRequest(amount, type)
                val response = apiService.createPaymentCheckout(request)
                
                if (response.isSuccessful && response.body()?.success == true) {
                    val checkoutData = response.body()
                    // The success branch has already checked that the body is non-null, so this
                    // let always runs.
                    checkoutData?.let { data ->
                        _uiState.update { 
                            it.copy(
                                isCreatingCheckout = false,
                                checkoutUrl = data.checkoutUrl,
                                paymentError = null
                            ) 
                        }
                    }
                } else {
                    _uiState.update { 
                        it.copy(
                            isCreatingCheckout = false,
                            paymentError = response.body()?.message ?: "Failed to create checkout",
                            checkoutUrl = null
                        ) 
                    }
                }
            } catch (e: Exception) {
                _uiState.update { 
                    it.copy(
                        isCreatingCheckout = false,
                        paymentError = "Error creating checkout: ${e.localizedMessage}",
                        checkoutUrl = null
                    ) 
                }
            }
        }
    }
    
    fun clearPaymentState() {
        // Call after the checkout URL has been opened or the error shown, so that the same URL or
        // error is not handled twice.
        _uiState.update { 
            it.copy(
                paymentError = null,
                checkoutUrl = null
            ) 
        }
    }

    fun requestAdditionalCredit(amount: Double) {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isRequestingAdditionalCredit = true, additionalCreditError = null) }
                // The amount is sent as given. Checking it against additionalCreditMaxAllowed is
                // left to the caller or the server.
                val response = apiService.requestAdditionalCredit(AdditionalCreditRequest(amount))

                if (response.isSuccessful && response.body()?.success == true) {
                    val data = response.body()
                    // Uses the balances returned with the response when they are present and keeps
                    // the current ones otherwise, then recomputes eligibility. On success the
                    // server's message is stored in additionalCreditError, so this one field
                    // carries both success and failure text.
                    _uiState.update { current ->
                        computeAdditionalCreditState(
                            current.copy(
                                balance = data?.user?.balance ?: current.balance,
                                unpaidBalance = data?.user?.unpaidBalance ?: current.unpaidBalance,
                                isRequestingAdditionalCredit = false,
                                additionalCreditError = data?.message
                            )
                        )
                    }
                    // A full balance reload follows, which also updates gain, a field not returned
                    // by this response.
                    refreshBalance()
                } else {
                    // On failure the error field is preferred over message, the reverse of the
                    // order used in convertGains.
                    val message = response.body()?.error ?: response.body()?.message ?: "Failed to add additional credit"
                    _uiState.update { it.copy(isRequestingAdditionalCredit = false, additionalCreditError = message) }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isRequestingAdditionalCredit = false,
                        additionalCreditError = "Error adding additional credit: ${e.localizedMessage}"
                    )
                }
            }
        }
    }

    fun clearAdditionalCreditMessage() {
        // Clears the message whether it came from a success or a failure.
        _uiState.update { it.copy(additionalCreditError = null) }
    }

    override fun onCleared() {
        // Disconnects before super.onCleared, which cancels viewModelScope and with it the
        // balance-update collector.
        webSocketService.disconnectWebSocket()
        super.onCleared()
    }
}
