/*
 * Fills a lazy list with one ServiceRequestCard per request, reading the list held in the shared
 * state when the lazy content is built; an empty list emits no items.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.ServiceRequestItem

internal class ServiceRequestsListContent(
    private val requests: MutableState<List<ServiceRequestItem>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(items = requests.value) { request ->
            ServiceRequestCard(request)
        }
    }
}
