package com.melnono.flexylik

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import stubdevice.AndroidKeyStoreStandIn

/**
 * Surefire's run listener: before the first test it puts the device stand-ins in place.
 */
class TestEnvironment : RunListener() {
    override fun testRunStarted(description: Description?) {
        AndroidKeyStoreStandIn.install()
    }
}
