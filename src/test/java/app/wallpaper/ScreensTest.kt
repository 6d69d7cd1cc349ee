/*
 * Drives MainActivity and CategoryActivity through clicks, then reads the grids' adapter lists,
 * the image table through DataRepository, the shared preferences and the UnityAds object. Seeded
 * images w1 to w6 appear newest first by default, so position 0 is w6; ids and images read the
 * grid's current list and the image table keyed by id. Every step that starts background or posted
 * work is followed by TestSupport.waitFor, which idles the main looper until a condition holds.
 */
package app.wallpaper

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.unity.AdStatus
import app.ads.unity.AdsManager
import app.wallpaper.db.DataRepository
import app.wallpaper.db.SeedState
import app.wallpaper.screens.ImageGridFragment
import app.wallpaper.screens.SortBottomSheetFragment
import app.wallpaper.viewmodel.MediaScanListener
import app.wallpaper.viewmodel.ResultStore
import com.lanberia.app.wallpaper.activity.CategoryActivity
import com.lanberia.app.wallpaper.jujutsukaisen.R
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection

/** The grids, the category screen, pagination, settings and ads, from the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.reset()

    private fun ids(grid: RecyclerView) = (grid.adapter as ImageGridFragment.ImageAdapter).currentList.map { it.imageId }

    private fun images() = DataRepository.getInstance(app).database.imageDao().getAllImages().associateBy { it.imageId }

    @Test
    fun homeGridFollowsSortOrder() {
        // Sort value 1 is what the oldest option stores (checked in the category test), and it
        // lists the seed from w1 up.
        TestSupport.preferences().edit().putInt("key_sort_by", 1).commit()
        val activity = TestSupport.launchMain()
        TestSupport.waitFor { TestSupport.grid(activity)?.adapter?.itemCount == 6 }
        assertEquals(listOf("w1", "w2", "w3", "w4", "w5", "w6"), ids(TestSupport.grid(activity)!!))
    }

    @Test
    fun selectionMakesFavoritesAndTapSavesWallpaper() {
        val activity = TestSupport.launchMain()
        TestSupport.waitFor { TestSupport.grid(activity)?.adapter?.itemCount == 6 }
        val grid = TestSupport.grid(activity)!!
        // A long press on w6 starts selection and a tap on w5 adds it; the test expects both then
        // marked as favorites in the database.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        TestSupport.waitFor { true }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestSupport.waitFor { images().values.count { it.isFavorite } == 2 }
        assertTrue(images()["w6"]!!.isFavorite && images()["w5"]!!.isFavorite)
        activity.binding.navFavorite.performClick()
        // The favorites page then lists exactly those 2.
        TestSupport.waitFor { TestSupport.grid(activity)?.adapter?.itemCount == 2 }

        activity.binding.navHome.performClick()
        TestSupport.waitFor { TestSupport.grid(activity)?.adapter?.itemCount == 6 }
        (activity.supportFragmentManager.findFragmentByTag("f0") as ImageGridFragment).setActionModeEnabled(false)
        // With selection mode turned off just above, this tap saves instead of selecting; position
        // 2 in the default order is w4.
        TestSupport.grid(activity)!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        TestSupport.waitFor { images()["w4"]!!.isDownloaded }
        // The save writes w4.png under the app's external Pictures folder and passes its path to
        // the media scanner.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "w4.png")
        assertTrue(file.length() > 0 && file.path in ShadowMediaScannerConnection.getSavedPaths())
        // Both calls write through ResultStore, so the save must have left w4 there as its image:
        // a null uri stores nothing, a real one is stored as its string.
        MediaScanListener(ResultStore).onScanCompleted(file.path, null)
        assertEquals(null, images()["w4"]!!.uri)
        MediaScanListener(ResultStore).onScanCompleted(file.path, Uri.parse("content://media/external/images/4"))
        assertEquals("content://media/external/images/4", images()["w4"]!!.uri)
    }

    /**
     * Waits for seeding before reading the villains category, then starts the screen with it in
     * the key_category extra.
     */
    private fun startCategory(): CategoryActivity {
        DataRepository.getInstance(app)
        TestSupport.waitFor { !SeedState.initializing }
        val category = DataRepository.getInstance(app).database.categoryDao().getAllCategories().first { it.id == "villains" }
        val intent = Intent(app, CategoryActivity::class.java).putExtra("key_category", category)
        return Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
    }

    private fun categoryGrid(activity: CategoryActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun categoryScreenShowsItsWallpapersAndSortReordersThem() {
        val activity = startCategory()
        assertEquals("Villains", activity.supportActionBar!!.title)
        // Villains holds w6 and w5, shown newest first by default.
        TestSupport.waitFor { categoryGrid(activity).adapter?.itemCount == 2 }
        assertEquals(listOf("w6", "w5"), ids(categoryGrid(activity)))
        shadowOf(activity).clickMenuItem(R.id.action_sort)
        TestSupport.waitFor { true }
        val sheet = activity.supportFragmentManager.findFragmentByTag(SortBottomSheetFragment.TAG) as SortBottomSheetFragment
        // Random sort is offered while pagination is off (compare the pagination test).
        assertEquals(View.VISIBLE, sheet.binding.random.visibility)
        sheet.binding.oldest.performClick()
        // Oldest first reverses the grid to w5, w6 and stores sort value 1.
        TestSupport.waitFor { ids(categoryGrid(activity)) == listOf("w5", "w6") }
        assertEquals(1, TestSupport.preferences().getInt("key_sort_by", 0))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun categoryScreenWithoutCategoryFinishes() {
        val activity = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        // Without a key_category extra the screen finishes during setup.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paginationShowsOnePageAndNumbersAndHidesRandomSort() {
        TestSupport.preferences().edit().putBoolean("key_pagination", true).commit()
        val main = TestSupport.launchMain()
        // With pagination on, the grid shows 4 of the 6 seeded images, w6 to w3, so the number row
        // has 2 entries.
        TestSupport.waitFor { TestSupport.grid(main)?.adapter?.itemCount == 4 }
        val numbers = main.findViewById<RecyclerView>(R.id.pagination)
        TestSupport.waitFor { numbers.findViewHolderForAdapterPosition(0) != null }
        val row = numbers.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertEquals(2, row.childCount)
        // Tapping the second number shows the last 2 images, w2 then w1, and moves the selected
        // state to that number.
        row.getChildAt(1).performClick()
        TestSupport.waitFor { ids(TestSupport.grid(main)!!) == listOf("w2", "w1") }
        val updated = numbers.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertTrue(updated.getChildAt(1).isSelected && !updated.getChildAt(0).isSelected)

        // The same sort sheet hides random while pagination is on.
        val category = startCategory()
        shadowOf(category).clickMenuItem(R.id.action_sort)
        TestSupport.waitFor { true }
        val sheet = category.supportFragmentManager.findFragmentByTag(SortBottomSheetFragment.TAG) as SortBottomSheetFragment
        assertEquals(View.GONE, sheet.binding.random.visibility)
    }

    @Test
    fun settingsSwitchShowsStoredPagination() {
        // Each launch reads key_pagination afresh, so the switch shows true, then false.
        for (stored in listOf(true, false)) {
            TestSupport.preferences().edit().putBoolean("key_pagination", stored).commit()
            val activity = TestSupport.launchMain()
            activity.binding.navSetting.performClick()
            TestSupport.waitFor { activity.findViewById<View>(R.id.pagination_switch) != null }
            assertEquals(stored, activity.findViewById<SwitchCompat>(R.id.pagination_switch).isChecked)
        }
        // A view made again for the same fragment is the one set up.
        val activity = TestSupport.launchMain()
        val settings = activity.supportFragmentManager.findFragmentByTag("f3")!!
        // Detach then attach destroys the view and builds it again, so clipToOutline is checked on
        // the new one.
        activity.supportFragmentManager.beginTransaction().detach(settings).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(settings).commitNow()
        assertTrue(settings.requireView().findViewById<View>(R.id.setting_layout).clipToOutline)
    }

    @Test
    fun barChangeShowsInterstitialOnceWithinIntervalAndFailedReloads() {
        // show_ads_first is set before launch; with it, two bar changes give exactly one show.
        TestSupport.preferences().edit().putBoolean("show_ads_first", true).commit()
        var shows = 0
        var loads = 0
        // Loads are counted through ready events and shows through start events, both reported by
        // the UnityAds object.
        UnityAds.addListener(object : IUnityAdsListener {
            override fun onUnityAdsReady(placementId: String?) { loads++ }
            override fun onUnityAdsStart(placementId: String?) { shows++ }
            override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {}
            override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {}
        })
        val activity = TestSupport.launchMain()
        activity.binding.navFavorite.performClick()
        activity.binding.navDownload.performClick()
        // The second change falls within the interval after the first show, so it shows nothing.
        assertEquals(1, shows)
        val manager = AdsManager.getInstance()
        val unit = manager.adUnits["unity"]!!
        // Zero makes the interval already elapsed for the next change.
        manager.lastShownTime = 0
        val gameId = UnityAds::class.java.getDeclaredField("gameId").apply { isAccessible = true }
        val id = gameId.get(UnityAds)
        gameId.set(UnityAds, null) // loads fail, as with no network
        activity.binding.navHome.performClick()
        // With the load failing, the unit records FAILED and nothing is shown.
        assertEquals(AdStatus.FAILED, unit.interstitialStatus)
        gameId.set(UnityAds, id)
        val loadsBefore = loads
        // The next change shows nothing and reloads once instead; only the change after that
        // shows, bringing the count to 2.
        activity.binding.navFavorite.performClick()
        assertEquals(1, shows)
        assertEquals(loadsBefore + 1, loads)
        activity.binding.navDownload.performClick()
        assertEquals(2, shows)
    }
}
