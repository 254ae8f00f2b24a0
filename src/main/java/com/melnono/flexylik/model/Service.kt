/*
 * Describes a priced catalogue item with an optional category, image, requirements and quantity
 * settings; most optional fields have defaults for when no value is supplied.
 */
package com.melnono.flexylik.model

data class Service(
    val _id: String,
    val name: String,
    val price: Double,
    val category: ServiceCategoryRef? = null,
    val status: String? = "active",
    val image: String? = null,
    val position: Int? = 0,
    val description: String? = null,
    val itemType: String? = "service",
    val hasRequirements: Boolean = false,
    val requirements: List<ServiceRequirement>? = null,
    val useQuantity: Boolean? = false,
    val minQuantity: Long? = null,
    val maxQuantity: Long? = null,
    val quantityValues: List<Long>? = null
) {
    /**
     * Read-only alias for _id.
     */
    val id: String get() = _id
}
