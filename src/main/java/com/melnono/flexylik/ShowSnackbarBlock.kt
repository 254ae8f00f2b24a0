/*
 * Returns a suspend block that shows message in the given host. The block suspends until that
 * snackbar is dismissed.
 */
package com.melnono.flexylik

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal fun ShowSnackbarBlock(snackbarHostState: SnackbarHostState, message: String): suspend CoroutineScope.() -> Unit = {
  snackbarHostState.showSnackbar(message)
}
