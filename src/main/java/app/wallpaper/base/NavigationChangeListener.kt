/*
 * Bridges the bottom bar to the main ViewPager2: the bar position is used as the page index
 * unchanged.
 */
package app.wallpaper.base

import android.view.View
import app.ads.unity.AdsManager
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener
import com.lanberia.app.wallpaper.activity.MainActivity

/**
 * Shows the page of the tapped bar item, and asks for an interstitial on the way.
 */
class NavigationChangeListener(private val activity: MainActivity) : BubbleNavigationChangeListener {

    override fun onNavigationChanged(view: View, position: Int) {
        // false jumps straight to the page, with no scroll animation through the pages between.
        activity.binding.viewPager.setCurrentItem(position, false)
        AdsManager.getInstance().showInterstitialAd(activity)
    }
}
