package app.wallpaper

import android.os.Looper
import app.ads.unity.AdsManager
import app.wallpaper.db.AppPreferences
import app.wallpaper.db.DataRepository
import app.wallpaper.rate.RateThisApp
import com.unity3d.ads.UnityAds
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: fresh app singletons for each test, and waiting for background work. */
object TestSupport {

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
