package com.melnono.flexylik.ui.screens

/**
 * Why the service requests could not be shown.
 */
internal sealed class ErrorType {
    data class API_ERROR(val message: String) : ErrorType()
    object API_FAILURE : ErrorType()
    object NO_USER_ID : ErrorType()
}
