/*
 * Holders of the views found in the main, category, settings, sort-sheet and image-grid layouts.
 * Each is built by hand from an inflated root, and none of these classes inflates or looks up
 * views itself.
 */
package app.wallpaper.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gauravk.bubblenavigation.BubbleNavigationLinearView
import com.gauravk.bubblenavigation.BubbleToggleView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView

/**
 * viewPager is the pager that NavigationChangeListener drives from the positions of
 * bottomNavigationBar.
 */
class ActivityMainBinding(
    val root: ConstraintLayout, val bottomNavigationBar: BubbleNavigationLinearView, val navCategory: BubbleToggleView,
    val navDownload: BubbleToggleView, val navFavorite: BubbleToggleView, val navHome: BubbleToggleView,
    val navSetting: BubbleToggleView, val viewPager: ViewPager2
)

class ActivityCategoryBinding(
    val root: ConstraintLayout, val appBarLayout: AppBarLayout, val fragmentContainer: FrameLayout, val toolbar: MaterialToolbar
)

/**
 * paginationSwitch is the switch for the pagination setting. ImageGridFragment reads
 * isPaginationEnabled only when its adapter is first created, so a change shows in grids created
 * afterwards.
 */
class FragmentSettingBinding(
    val root: NestedScrollView, val about: LinearLayoutCompat, val autoWallpaper: LinearLayoutCompat, val divider1: View,
    val divider2: View, val feedback: LinearLayoutCompat, val generalLayout: LinearLayoutCompat,
    val pagination: LinearLayoutCompat, val paginationSwitch: SwitchMaterial, val privacyPolicy: LinearLayoutCompat,
    val rate: LinearLayoutCompat, val settingLayout: LinearLayoutCompat, val share: LinearLayoutCompat,
    val theme: LinearLayoutCompat
)

/**
 * The three choices of the sort sheet, matching the three orders that DataRepository.sort knows.
 */
class LayoutSortByBinding(
    val root: LinearLayoutCompat, val divider1: View, val newest: MaterialTextView, val oldest: MaterialTextView,
    val random: MaterialTextView
)

/**
 * Filled in ImageGridFragment.onCreateView from the ids recycler_view, pagination and empty_view.
 * CategoryFragment shows emptyView only while the list is empty.
 */
class FragmentImageGridBinding(val root: FrameLayout, val recyclerView: RecyclerView, val pagination: RecyclerView, val emptyView: TextView)
