package com.melnono.flexylik

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * The app under Robolectric, which starts no content provider: this does what the manifest's
 * FirebaseInitProvider and MlKitInitProvider do on a device.
 */
class TestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(this)
        org.robolectric.Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
    }
}
