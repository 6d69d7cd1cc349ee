/*
 * Holds the last attached activity weakly; prepareExit does nothing if none was attached or it was
 * already collected.
 */
package com.lanberia.app.wallpaper.activity

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Knows the screen in front; prepareExit finishes it, so the exit animation set after it runs.
 */
object TransitionHelper {

    private var current: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }

    fun prepareExit() {
        current?.get()?.finish()
    }
}
