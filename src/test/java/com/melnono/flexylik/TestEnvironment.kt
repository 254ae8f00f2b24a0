package com.melnono.flexylik

import java.util.function.Predicate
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
        val started = StubServer.start(System.getProperty("stub.port", "18080").toInt())
        server = started
        // Robolectric loads the tests' classes anew, so they reach this server through a JDK type.
        System.getProperties()[ROOM_CHECK] = Predicate<String> { started.hasRoomMember(it) }
    }

    override fun testRunFinished(result: Result?) {
        server?.stop()
    }

    companion object {
        /** The system property that holds the running server's room check, a Predicate<String>. */
        const val ROOM_CHECK = "stub.roomCheck"
    }
}
