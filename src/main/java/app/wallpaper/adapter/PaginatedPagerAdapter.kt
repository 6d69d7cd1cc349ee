/*
 * Supplies the main ViewPager2's pages by position. NavigationChangeListener passes the bar's
 * position straight to the pager, so the positions here must stay in the bar's order.
 */
package app.wallpaper.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.wallpaper.screens.CollectionListFragment
import app.wallpaper.screens.SettingsFragment
import app.wallpaper.screens.WallpaperListFragment

/**
 * The main screen's pages, in the order of the bar's items: home, favorite, download, setting.
 */
class PaginatedPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Must match the branches of createFragment; any position other than 0, 1 or 2 falls to
     * SettingsFragment.
     */
    override fun getItemCount() = 4

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> WallpaperListFragment()
        // Positions 1 and 2 share one fragment class. key_is_favorites is true only for 1, and
        // ImageListViewModel reads it through its SavedStateHandle.
        1, 2 -> CollectionListFragment().apply { arguments = bundleOf("key_is_favorites" to (position == 1)) }
        else -> SettingsFragment()
    }
}
