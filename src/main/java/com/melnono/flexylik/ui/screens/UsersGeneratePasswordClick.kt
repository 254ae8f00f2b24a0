/*
 * Builds a password of 12 characters, each drawn independently from a 67-character set of letters,
 * digits and five symbols using SecureRandom adapted to Kotlin's Random, and stores it through
 * setAddPassword.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

// Fills the password field with 12 random characters.
internal class UsersGeneratePasswordClick(private val addPassword: MutableState<String>) : () -> Unit {
    public override fun invoke() {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#\$%"
        val random = SecureRandom().asKotlinRandom()
        val password = (1..12).map { chars.random(random) }.joinToString("")
        setAddPassword(addPassword, password)
    }
}
