/*
 * Small helpers: reading an asset as text, and logging under a tag built from the calling class.
 */
package app.wallpaper.util

import android.content.Context
import android.util.Log

/** The asset's text, or null when it can't be read. */
fun Context.loadJsonFromAsset(fileName: String): String? = try {
    // Reads the whole file into memory as UTF-8 and closes the reader even on failure.
    assets.open(fileName).bufferedReader().use { it.readText() }
} catch (e: Exception) {
    Logger.e("loadJsonFromAsset - $fileName - $e")
    null
}

object Logger {
    // Tagged with the simple name of the calling class, like the rest of the app's logs.
    private fun tag() = "WALL_jujutsukaisen#" + Throwable().stackTrace[2].className.substringAfterLast(".")

    /**
     * d and e call tag() directly, so stackTrace[2] is the class that called them.
     */
    fun d(message: String) = Log.d(tag(), message)

    fun e(message: String) = Log.e(tag(), message)
}
