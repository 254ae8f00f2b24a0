package com.melnono.flexylik.ui.screens

/**
 * Classe que implementa a função de chave para itens da lista.
 */
class ItemsKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
