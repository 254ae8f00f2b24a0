package com.melnono.flexylik.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the activity in front, for code that has only the application context (a view model) and
 * must show a dialog. The reference is weak, so a destroyed activity is never kept alive.
 */
object GlobalContextProvider {
    private var activity: WeakReference<Activity>? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity?.let { WeakReference(it) }
    }

    fun getActivity(): Activity? = activity?.get()
}
