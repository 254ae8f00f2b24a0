package com.melnono.flexylik.ui.screens

/**
 * OFFER marks normal offers or purchases; TOPUP marks recharges, matching isTopup on Voucher.
 */
enum class WarningAction {
    OFFER,  // Para ofertas/compras normais
    TOPUP   // Para recargas
}
