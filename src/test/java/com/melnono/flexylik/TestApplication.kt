package com.melnono.flexylik

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * The app under Robolectric, which starts no content provider: this does what the manifest's
 * FirebaseInitProvider does on a device.
 */
class TestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        org.robolectric.Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
    }
}
