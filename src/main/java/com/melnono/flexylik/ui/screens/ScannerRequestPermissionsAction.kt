package com.melnono.flexylik.ui.screens

import com.google.accompanist.permissions.MultiplePermissionsState

/**
 * Runs the runtime permission request.
 *
 * @param permissionState Permission helper controlling the request lifecycle.
 */
@OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
internal class ScannerRequestPermissionsAction(
    private val permissionState: MultiplePermissionsState
) : () -> Unit {
    /** Requests all required permissions in a single UI action. */
    override fun invoke() {
        // All permissions are requested in one system prompt; the result shows up through the
        // state's own fields rather than a return value.
        permissionState.launchMultiplePermissionRequest()
    }
}
