@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.melnono.flexylik

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.UnconfinedTestDispatcher

/**
 * The dispatcher of the app's composition under the compose test rule, as the main dispatcher of
 * a device: a coroutine resumed on the main thread goes on at once, one resumed on another thread
 * (by a network reply, by the camera) goes on on the main looper. The rule's default dispatcher
 * let it go on on that other thread, where it recomposed and laid out the screen while the main
 * thread did too. Delays run on the rule's clock. kotlinx-coroutines-test keeps TestDispatcher's
 * constructor internal, hence the suppression above; the rule takes only a TestDispatcher.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()

    /** Takes what is dispatched on the main thread: only a yield, which goes on at once. */
    private val onMainThread = UnconfinedTestDispatcher(scheduler)

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (isDispatchNeeded(context)) Handler(Looper.getMainLooper()).post(block) else onMainThread.dispatch(context, block)
    }
}
