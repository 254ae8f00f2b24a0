/*
 * Turns a per-item key function into an index lookup; an index outside the list throws.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.ServiceRequestItem

class ServiceRequestsItemKeyAt(
    private val key: (item: ServiceRequestItem)-> Any?,
    private val items: List<ServiceRequestItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
