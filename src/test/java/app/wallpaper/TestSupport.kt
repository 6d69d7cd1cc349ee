/*
 * Tests call reset first, launch through launchMain, find pages by the tag "f" plus the current
 * position, and use waitFor to drive the main looper, where background work posts its results.
 */
package app.wallpaper

import android.content.SharedPreferences
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.app.wallpaper.activity.MainActivity
import com.lanberia.app.wallpaper.jujutsukaisen.R
import org.robolectric.Robolectric
import app.ads.unity.AdsManager
import app.wallpaper.db.AppPreferences
import app.wallpaper.db.DataRepository
import app.wallpaper.rate.RateThisApp
import com.unity3d.ads.UnityAds
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: fresh app singletons for each test, and waiting for background work. */
object TestSupport {

    /**
     * Nulls each type's static instance field by reflection so the next getInstance builds anew,
     * empties the UnityAds listeners and loaded placements, and dates the install to now.
     */
    fun reset() {
        for (type in listOf(AppPreferences::class.java, DataRepository::class.java, AdsManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        RateThisApp.dialogRef = null
        for (name in listOf("listeners", "loaded")) {
            (UnityAds::class.java.getDeclaredField(name).apply { isAccessible = true }.get(UnityAds) as MutableCollection<*>).clear()
        }
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).firstInstallTime =
            System.currentTimeMillis()
    }

    fun launchMain(): MainActivity {
        val context = RuntimeEnvironment.getApplication()
        // Starts MainActivity from the launcher intent and runs it to the resumed state.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The grid of the page shown. */
    fun grid(activity: MainActivity): RecyclerView? =
        activity.supportFragmentManager.findFragmentByTag("f" + activity.binding.viewPager.currentItem)
            ?.view?.findViewById(R.id.recycler_view)

    fun preferences(): SharedPreferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).preferences

    /**
     * Polls condition, idling the main looper and sleeping 20 ms between checks, and throws
     * IllegalStateException once the timeout passes; the last idle runs work posted by the step
     * that satisfied it, so waitFor { true } only idles once.
     */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
