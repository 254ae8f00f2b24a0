/*
 * Holds a server URL, username and password, plus a rememberMe flag that defaults to false.
 */
package com.melnono.flexylik.model

data class LoginCredentials(
    val serverUrl: String,
    val username: String,
    val password: String,
    val rememberMe: Boolean = false
)
