/*
 * View holders for the grid's two item layouts and for a pagination row. Each is built by hand
 * from an inflated root and its child views, and none holds any logic.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.card.MaterialCardView

class ItemPaginationBinding(val root: LinearLayoutCompat)

class ImageItemBinding(val root: FrameLayout, val image: ImageView, val lottieView: View)

class CardItemBinding(val root: MaterialCardView, val image: ImageView)
