// Stand-in for the bubble navigation bar's change listener type (see BubbleNavigationLinearView.kt).
package com.gauravk.bubblenavigation.listener

import android.view.View

interface BubbleNavigationChangeListener {
    fun onNavigationChanged(view: View, position: Int)
}
