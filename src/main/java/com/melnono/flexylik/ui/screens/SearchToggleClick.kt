package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Classe que implementa a função de clique para o botão de pesquisa.
 */
internal class SearchToggleClick(
    private val isSearchExpanded: MutableState<Boolean>,
    private val isSearching: State<Boolean>,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (isSearchExpanded.value || isSearching.value) {
            searchQuery.value = ""
            isSearchExpanded.value = false
        } else {
            isSearchExpanded.value = true
        }
    }
}
