/*
 * Draws one row of the lazy service grid: the index picks an inner list of services from items,
 * and each service becomes a ServiceCard that shares the row width equally with the others. The
 * categories state is read while composing, so a change to that list recomposes the cards. The
 * category path is built only while a search is active.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceCategory

/**
 * Classe que implementa o conteúdo dos itens da lista.
 */
class ServicesItemContent(
    private val items: List<List<Service>>,
    private val categories: MutableState<List<ServiceCategory>>,
    private val buildCategoryPath: (String?) -> String,
    private val isSearching: State<Boolean>,
    private val handleServiceSelection: (Service) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // This throws IndexOutOfBoundsException when index is outside items, so the caller must
        // pass a count equal to items.size.
        val itemServices = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp)
                ,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Para cada serviço na linha atual
            for (service in itemServices) {
                // Encontrar a categoria correta para este serviço específico
                val serviceCategory = if (service.category != null) {
                    // The category is found by id in the current categories list rather than taken
                    // from service.category directly. The result is null when no entry has that
                    // id.
                    categories.value.find { it.id == service.category!!.id }
                } else null

                // Weight 1 on every box splits the row evenly, so two services each get half the
                // width.
                Box(modifier = Modifier.weight(1f)) {
                    ServiceCard(
                        service = service,
                        category = serviceCategory,
                        allCategories = categories.value,
                        categoryPath = if (isSearching.value) {
                            // buildCategoryPath receives null when the service has no category.
                            buildCategoryPath(service.category?.id)
                        } else null,
                        onClick = { handleServiceSelection(service) }
                    )
                }
            }

            // Spacer para preencher o espaço vazio se houver apenas um item na linha
            if (itemServices.size == 1) {
                // Without this weighted spacer, a lone service would stretch to the full width.
                // With it, the card stays at half width, matching a card in a two-service row.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
