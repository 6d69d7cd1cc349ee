/*
 * seeded polls the main looper until SeedState.initializing is false, so DAO reads see finished
 * seeding. The migration test rewrites the seeded rows into the version 3 id form, marks the file
 * as version 3 and drops the repository singleton, so the next getInstance opens and migrates it.
 * The config tests aim ApiClient.baseUrl at a local server and then poll, since loadConfig returns
 * before its results are stored.
 */
package app.wallpaper

import android.database.sqlite.SQLiteDatabase
import app.wallpaper.api.ApiClient
import app.wallpaper.db.DataRepository
import app.wallpaper.db.SeedState
import app.wallpaper.viewmodel.MainViewModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Seeding, the 3 to 4 migration and the remote config, through the app's own repository and view model. */
@RunWith(RobolectricTestRunner::class)
class DataTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.reset()

    private fun seeded(): DataRepository {
        val repository = DataRepository.getInstance(app)
        TestSupport.waitFor { !SeedState.initializing }
        return repository
    }

    @Test
    fun creatingTheDatabaseSeedsItFromTheAssets() {
        val repository = seeded()
        assertEquals(2, repository.database.categoryDao().getAllCategories().size)
        assertEquals(6, repository.database.imageDao().getAllImages().size)
        assertEquals(4, repository.getSelectedCategory()!!.count)
    }

    @Test
    fun migrationFrom3KeepsTheFavoriteAndReloadsTheRest() {
        val database = seeded().database
        // Version 3 stored each id behind a six-character prefix.
        database.openHelper.writableDatabase.execSQL("UPDATE images SET imageId = 'image_' || imageId")
        // The checks after migration expect w2 kept as a favorite and its url reset to the asset
        // path, so imageHD = 1 is how this test marks a version 3 favorite, and the foreign
        // category must be replaced.
        database.openHelper.writableDatabase.execSQL("UPDATE images SET categoryId = 'old', imageHD = 1 WHERE imageId = 'image_w2'")
        // Closing releases the file so it can be reopened and its version changed.
        database.close()
        // Lowering SQLite's user_version to 3 makes the next open see a version 3 database and
        // migrate it.
        SQLiteDatabase.openDatabase(app.getDatabasePath("wallpaper.db").path, null, 0).use { it.version = 3 }
        // Without clearing the singleton, getInstance would return the closed database.
        DataRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Migration strips the prefix, so 'image_w2' is found under 'w2'.
        val images = seeded().database.imageDao().getAllImages().associateBy { it.imageId }
        assertEquals(6, images.size)
        assertTrue(images["w2"]!!.isFavorite)
        assertEquals("file:///android_asset/wallpapers/2.png", images["w2"]!!.url)
        assertFalse(images["w1"]!!.isFavorite)
    }

    @Test
    fun newerConfigStoresSettingsCategoriesAndImages() {
        val repository = seeded()
        // The server's files raise the totals from the seeded 2 categories and 6 images to 3 and
        // 8.
        val server = StubServer.start()
        ApiClient.baseUrl = server.url("/").toString()
        MainViewModel(app).loadConfig()
        val preferences = TestSupport.preferences()
        // realtime_updated_image is the last setting that the config stores.
        TestSupport.waitFor {
            preferences.getInt("images1", 0) == 2 && preferences.getInt("key_category_version", 0) == 2 &&
                preferences.contains("realtime_updated_image")
        }
        assertEquals("unity", preferences.getString("ads_platform", null))
        assertTrue(preferences.getBoolean("show_ads_first", false))
        assertEquals(3, repository.database.categoryDao().getAllCategories().size)
        assertEquals(8, repository.database.imageDao().getAllImages().size)
        server.shutdown()
    }

    @Test
    fun answerWithoutBodyStoresNothing() {
        seeded()
        val server = MockWebServer()
        // 204 No Content gives loadConfig an answer with no body.
        server.enqueue(MockResponse().setResponseCode(204))
        server.start()
        ApiClient.baseUrl = server.url("/").toString()
        MainViewModel(app).loadConfig()
        // The request count proves the answer arrived; the sleep then gives any handling time to
        // write, so the missing ads_platform and the unchanged 6 images show nothing was stored.
        TestSupport.waitFor { server.requestCount == 1 }
        Thread.sleep(200)
        assertFalse(TestSupport.preferences().contains("ads_platform"))
        assertEquals(6, DataRepository.getInstance(app).database.imageDao().getAllImages().size)
        server.shutdown()
    }
}
