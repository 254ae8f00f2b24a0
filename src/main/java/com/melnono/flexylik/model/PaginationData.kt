/*
 * Holds paging values (total, limit and offset) together with a hasMore flag.
 */
package com.melnono.flexylik.model

data class PaginationData(
    val total: Int,
    val limit: Int,
    val offset: Int,
    val hasMore: Boolean
)
