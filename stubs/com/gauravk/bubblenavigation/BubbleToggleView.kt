// Stand-in for the bubble navigation bar's item (see BubbleNavigationLinearView.kt): a text with
// its icon above; the activated state marks the active item.
package com.gauravk.bubblenavigation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class BubbleToggleView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
