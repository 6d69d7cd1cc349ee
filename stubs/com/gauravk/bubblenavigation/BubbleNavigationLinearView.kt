// Stand-in for the bubble navigation bar library (not served by any registry): a horizontal
// LinearLayout of BubbleToggleViews, one active at a time; a tap reports the item's position.
package com.gauravk.bubblenavigation

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener

class BubbleNavigationLinearView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener: BubbleNavigationChangeListener? = null

    init {
        orientation = HORIZONTAL
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { view ->
            val position = indexOfChild(view)
            setCurrentActiveItem(position)
            listener?.onNavigationChanged(view, position)
        }
        if (childCount == 1) child.isActivated = true
    }

    fun setNavigationChangeListener(listener: BubbleNavigationChangeListener) {
        this.listener = listener
    }

    fun setTypeface(typeface: Typeface?) {
        for (i in 0 until childCount) (getChildAt(i) as? BubbleToggleView)?.typeface = typeface
    }

    fun setCurrentActiveItem(position: Int) {
        for (i in 0 until childCount) getChildAt(i).isActivated = i == position
    }
}
