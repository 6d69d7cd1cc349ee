package app.wallpaper

import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.lanberia.app.wallpaper.activity.MainActivity
import com.lanberia.app.wallpaper.jujutsukaisen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun startShowsBarAndSeededHomePage() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val bar = activity.binding.bottomNavigationBar
        assertEquals(4, bar.childCount)
        assertNull(activity.binding.navCategory.parent)
        TestSupport.waitFor {
            activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 6
        }
    }
}
