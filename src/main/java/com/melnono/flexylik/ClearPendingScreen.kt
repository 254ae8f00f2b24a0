/*
 * Resets the activity's pending deep-link target to null, so a later notification that sets the
 * same screen registers as a new state change.
 */
package com.melnono.flexylik

internal fun MainActivity.clearPendingScreen() {
    pendingScreen.value = null
}
