package com.melnono.flexylik.ui.screens

/**
 * Classe que implementa a função de tipo de conteúdo para itens da lista.
 */
class ItemsContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
