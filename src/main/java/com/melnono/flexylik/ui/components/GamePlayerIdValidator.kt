/*
 * Accepts a player id only when it is 9 to 11 digits. For example, "123456789" passes, while
 * "12345678" and "12a456789" fail.
 */
package com.melnono.flexylik.ui.components

internal object GamePlayerIdValidator : (String) -> Boolean {
    override fun invoke(id: String): Boolean = id.matches(Regex("^\\d{9,11}\$"))
}
