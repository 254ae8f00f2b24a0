/*
 * Fixed set of kinds a transaction can be classified as.
 */
package com.melnono.flexylik.model

// Transaction types
enum class TransactionType {
    PAYMENT,
    GAIN,
    SENT_TO_USER,
    PAID_FUND,
    REFUND,
    ADMIN_ADJUSTMENT,
    UNPAID_FUND
}
