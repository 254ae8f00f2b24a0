/*
 * Holds one transaction record with its amount, balance snapshots, a free-form type string and a
 * set of boolean flags. The transactionType property turns those flags into a single
 * TransactionType by checking them in a fixed order.
 */
package com.melnono.flexylik.model

data class Transaction(
    val _id: String,
    val userId: String,
    val amount: Double,
    val balanceBefore: Double? = null,
    val balanceAfter: Double,
    val unpaidBalanceBefore: Double? = null,
    val unpaidBalanceAfter: Double? = null,
    val type: String,
    val description: String? = null,
    val gateway: String? = null,
    val status: String? = null,
    val reference: String? = null,
    val metadata: Map<String, Any>? = null,
    val isChargily: Boolean = false,
    val isPayment: Boolean = false,
    val isGain: Boolean = false,
    val isSentToUser: Boolean = false,
    val isPaid: Boolean = false,
    val isRefund: Boolean = false,
    val isAdminAdjustment: Boolean = false,
    val createdAt: String,
    val updatedAt: String
) {
    /**
     * Returns the same string as _id under the name id.
     */
    val id: String
        get() = _id
    
    // Helper methods to determine transaction type from boolean flags
    val transactionType: TransactionType
        get() = when {
            // The first true flag wins. For example, a record with both isPayment and isGain set
            // yields PAYMENT. When every flag is false the result is UNPAID_FUND, and the type
            // string is never consulted.
            isPayment -> TransactionType.PAYMENT
            isGain -> TransactionType.GAIN
            isSentToUser -> TransactionType.SENT_TO_USER
            isPaid -> TransactionType.PAID_FUND
            isRefund -> TransactionType.REFUND
            isAdminAdjustment -> TransactionType.ADMIN_ADJUSTMENT
            else -> TransactionType.UNPAID_FUND
        }
}
