/*
 * Robolectric tests of the bottom bar, its pages and the rating prompt; setUp resets the app
 * singletons once per test, so launches within one test add up, which the rating test relies on.
 */
package app.wallpaper

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.wallpaper.rate.RateThisApp
import app.wallpaper.screens.CollectionListFragment
import app.wallpaper.screens.SettingsFragment
import app.wallpaper.screens.WallpaperListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun startShowsBarAndSeededHomePage() {
        val activity = TestSupport.launchMain()
        assertEquals(4, activity.binding.bottomNavigationBar.childCount)
        // The bar has exactly 4 children, and navCategory is not among them.
        assertNull(activity.binding.navCategory.parent)
        TestSupport.waitFor { TestSupport.grid(activity)?.adapter?.itemCount == 6 }
    }

    @Test
    fun eachBarItemShowsItsPage() {
        val activity = TestSupport.launchMain()
        val binding = activity.binding
        val pages = listOf(
            binding.navFavorite to CollectionListFragment::class.java, binding.navDownload to CollectionListFragment::class.java,
            binding.navSetting to SettingsFragment::class.java, binding.navHome to WallpaperListFragment::class.java
        )
        for ((item, page) in pages) {
            item.performClick()
            // waitFor { true } only idles the main looper once, letting the page change settle.
            TestSupport.waitFor { true }
            val position = binding.viewPager.currentItem
            assertEquals(binding.bottomNavigationBar.indexOfChild(item), position)
            assertTrue(item.isActivated)
            // Pages are looked up by the tag "f" plus their position.
            assertEquals(page, activity.supportFragmentManager.findFragmentByTag("f$position")!!.javaClass)
        }
        val favorites = activity.supportFragmentManager.findFragmentByTag("f1") as CollectionListFragment
        val saved = activity.supportFragmentManager.findFragmentByTag("f2") as CollectionListFragment
        // Positions 1 and 2 both use CollectionListFragment; only the first one's view model is
        // for favorites.
        assertTrue(favorites.viewModel.isFavorites && !saved.viewModel.isFavorites)
    }

    @Test
    fun thirdLaunchAsksForRatingAndNoOptsOut() {
        // The first two launches show no prompt; the third, in the same test, does.
        repeat(2) {
            TestSupport.launchMain()
            assertNull(RateThisApp.dialogRef?.get())
        }
        TestSupport.launchMain()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button opts out: the flag is stored as rta_opt_out in the RateThisApp
        // preferences, the dialog reference is cleared, and a fourth launch shows nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestSupport.waitFor { true }
        val rate = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0)
        assertTrue(rate.getBoolean("rta_opt_out", false))
        assertNull(RateThisApp.dialogRef)
        TestSupport.launchMain()
        assertNull(RateThisApp.dialogRef)
    }
}
