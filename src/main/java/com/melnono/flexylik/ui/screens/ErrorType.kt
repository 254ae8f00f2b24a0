package com.melnono.flexylik.ui.screens

/**
 * Private, so only code in this file can create or match these error cases.
 */
private sealed class ErrorType {
    data class API_ERROR(val message: String) : ErrorType()
    object API_FAILURE : ErrorType()
    object NO_USER_ID : ErrorType()
}
