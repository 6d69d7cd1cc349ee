/*
 * Runs the app twice against a local content server and prints, for each start, the bar with its
 * active item in brackets, the page class, the grid size or empty view and any showing dialog.
 * TestSupport.reset between the launches clears the app singletons before the second one starts. A
 * tap on Favorite follows, and the final screen is drawn into target/screenshot.png.
 */
package app.wallpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.wallpaper.api.ApiClient
import com.lanberia.app.wallpaper.activity.MainActivity
import com.lanberia.app.wallpaper.jujutsukaisen.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The README's start: the stub content server on 127.0.0.1, then the app launched as Android does,
 * twice (a fresh install, then a new start of the app's process), printing what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start()
        ApiClient.baseUrl = server.url("/").toString()
        // Sends Android log output to standard output alongside the printed lines.
        ShadowLog.stream = System.out
        println("content server: ${ApiClient.baseUrl}")
        TestSupport.reset()
        val first = launch()
        show(first, "first start")
        first.finish()
        TestSupport.reset()
        val second = launch()
        show(second, "next start")
        second.binding.navFavorite.performClick()
        TestSupport.waitFor { true }
        show(second, "after a tap on Favorite")
        // The decor view is drawn into a bitmap of its own size; native graphics mode makes the
        // drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(second.window.decorView.width, second.window.decorView.height, Bitmap.Config.ARGB_8888)
        second.window.decorView.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG ignores the quality of 100.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
        server.shutdown()
    }

    private fun launch(): MainActivity {
        val activity = TestSupport.launchMain()
        // The start-up loads settle: the seed, then the content server's wallpapers.
        runCatching { TestSupport.waitFor(8_000) { gridCount(activity) == 8 } }
        return activity
    }

    private fun gridCount(activity: MainActivity) = TestSupport.grid(activity)?.adapter?.itemCount

    private fun show(activity: MainActivity, title: String) {
        val bar = activity.binding.bottomNavigationBar
        println("== $title")
        println("bar: " + (0 until bar.childCount).joinToString(" | ") {
            val item = bar.getChildAt(it) as TextView
            if (item.isActivated) "[${item.text}]" else item.text
        })
        val position = activity.binding.viewPager.currentItem
        val page = activity.supportFragmentManager.findFragmentByTag("f$position")
        println("page $position: ${page?.javaClass?.simpleName}")
        val empty = page?.view?.findViewById<View>(R.id.empty_view)
        if (empty?.visibility == View.VISIBLE) println("grid: empty view shown") else println("grid: ${gridCount(activity)} items")
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { dialog ->
            val buttons = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)
            // Printed only when the latest dialog is an AlertDialog still showing, with its title
            // and three button labels.
            println("dialog: " + dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text +
                " buttons: " + buttons.joinToString(", ") { dialog.getButton(it).text })
        }
    }
}
