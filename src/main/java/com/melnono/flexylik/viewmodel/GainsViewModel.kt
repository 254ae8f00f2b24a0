/*
 * Holds the gains screen state as a read-only StateFlow. loadGains drives it in two steps inside
 * viewModelScope: first it marks the state loading, then it applies the repository's response.
 */
package com.melnono.flexylik.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnono.flexylik.model.ExtendedGainsData
import com.melnono.flexylik.repository.GainsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The gains screen's state: the user's gain rates of one type ("flexy", "product" or "service"),
 * as GainsRepository fetches them.
 */
class GainsViewModel(private val repository: GainsRepository) : ViewModel() {

    data class GainsUiState(
        val isLoading: Boolean = false,
        val data: ExtendedGainsData? = null,
        val error: String? = null
    )

    private val _uiState = MutableStateFlow(GainsUiState())
    val uiState: StateFlow<GainsUiState> = _uiState.asStateFlow()

    fun loadGains(type: String) {
        /**
         * Each call starts its own coroutine and earlier ones are not cancelled, so when loads
         * overlap, the state ends up with whichever response arrives last.
         */
        viewModelScope.launch {
            // Earlier data is kept while loading, so the previous result can stay visible.
            _uiState.update { it.copy(isLoading = true, error = null) }
            val response = repository.getUserGains(type)
            _uiState.update {
                if (response.success && response.data != null) {
                    // This builds a fresh state instead of a copy, so isLoading and error go back
                    // to their defaults, false and null.
                    GainsUiState(data = response.data)
                } else {
                    // On failure the earlier data stays; when the response has no error text, the
                    // fixed fallback message is used.
                    it.copy(isLoading = false, error = response.error ?: "Failed to load gains")
                }
            }
        }
    }
}
