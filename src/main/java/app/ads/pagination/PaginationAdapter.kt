/*
 * Renders each PagingState as one horizontal row of page-number cards, rebuilt on every bind. Page
 * clicks go from each card to its PaginationViewHolder, which reads the page number from the
 * card's tag and passes it to the OnPageClickListener. selectedPage decides which card is drawn
 * selected; it is a plain field, so a change shows only after the items are rebound.
 */
package app.ads.pagination

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.ListAdapter
import app.ads.pagination.holder.PaginationViewHolder
import app.databinding.ItemPaginationBinding
import app.paging.PagingState
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.lanberia.app.wallpaper.jujutsukaisen.R
import java.util.Objects

class PaginationAdapter(private val listener: OnPageClickListener?) : ListAdapter<PagingState, PaginationViewHolder>(
    PagingState.DiffCallback()) {

  var selectedPage: Int = 1

  override fun onBindViewHolder(holder: PaginationViewHolder, position: Int) {
    val item = getItem(position)
    // Recycled rows still hold their previous cards, so the row is cleared before the new ones are
    // added.
    holder.binding.root.removeAllViews()
    // Centred when the row shows every page, e.g. pageCount 5 of totalPages 5; otherwise
    // start-aligned.
    holder.binding.root.gravity = if (item.pageCount == item.totalPages) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
    // Shows pageCount numbers following startPage
    for(page in (item.startPage + 1)..(item.startPage + item.pageCount)) {
      // With startPage 10 and pageCount 5 the loop runs for pages 11 to 15.
      val pageView = LayoutInflater.from(holder.itemView.context).inflate(R.layout.layout_paging_number, holder.binding.root, false)
      val pageText: TextView = pageView.findViewById<MaterialTextView>(R.id.text)
          ?: throw NullPointerException("Missing required view with ID: " + pageView.resources.getResourceName(R.id.text))
      // Throws ClassCastException unless the page layout's root is a MaterialCardView.
      val pageRoot: FrameLayout = pageView as MaterialCardView
      pageRoot.setOnClickListener(holder)
      // PaginationViewHolder.onClick reads this Int back as the page number.
      pageRoot.tag = page
      pageText.text = page.toString()
      // Cards are freshly inflated on each bind, so only the matching card needs setting.
      if(selectedPage == page) {
        pageRoot.isSelected = true
        pageText.isSelected = true
      }
      holder.binding.root.addView(pageRoot, LinearLayout.LayoutParams(holder.numberSize, holder.numberSize))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaginationViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pagination, parent, false)
    Objects.requireNonNull(view, "rootView")
    // The binding cast requires the item_pagination root to be a LinearLayoutCompat.
    return PaginationViewHolder(listener, ItemPaginationBinding(view as LinearLayoutCompat))
  }

  interface OnPageClickListener {
    fun onPageClick(page: Int)
  }
}
