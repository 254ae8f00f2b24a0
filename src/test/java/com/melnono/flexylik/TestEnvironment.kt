package com.melnono.flexylik

import org.junit.runner.Description
import org.junit.runner.Result
import org.junit.runner.notification.RunListener
import stubdevice.AndroidKeyStoreStandIn
import stubserver.StubServer

/**
 * Surefire's run listener: before the first test it puts the device stand-ins in place and starts
 * the stand-in server on stub.port; after the last test it stops the server.
 */
class TestEnvironment : RunListener() {
    private var server: StubServer? = null

    override fun testRunStarted(description: Description?) {
        AndroidKeyStoreStandIn.install()
        server = StubServer.start(System.getProperty("stub.port", "18080").toInt())
    }

    override fun testRunFinished(result: Result?) {
        server?.stop()
    }
}
