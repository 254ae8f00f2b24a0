package com.melnono.flexylik

import android.app.Application
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.google.firebase.FirebaseApp
import kotlin.coroutines.ContinuationInterceptor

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
        runLostComposeDispatch()
    }

    /**
     * Compose's main dispatcher lives as long as the process, while Robolectric clears the main
     * looper's queue after each test. It posts one message and posts no other until that one has
     * run, so a message cleared with the queue stopped it for every later test, and with it the
     * applying of the global snapshot's changes: a screen's state set off the main thread, as a
     * network reply sets it, never reached the screen. Its callback runs here, as that message would.
     */
    private fun runLostComposeDispatch() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val callback = dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
        (callback as Runnable).run()
    }
}
