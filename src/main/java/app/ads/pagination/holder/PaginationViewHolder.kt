/*
 * Holds one pagination row and is the click listener for every page card the adapter adds to it,
 * turning a click into onPageClick with the card's Int tag.
 */
package app.ads.pagination.holder

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads.pagination.PaginationAdapter
import app.databinding.ItemPaginationBinding
import com.lanberia.app.wallpaper.jujutsukaisen.R

class PaginationViewHolder(private val listener: PaginationAdapter.OnPageClickListener?, val binding: ItemPaginationBinding) : RecyclerView.ViewHolder(
      binding.root), View.OnClickListener {

  /**
   * Read once per holder; the adapter uses it as each card's width and height.
   */
  val numberSize: Int = itemView.resources.getDimensionPixelSize(R.dimen.pagination_number_size)

  override fun onClick(v: View?) {
    try {
      // A null view or a non-Int tag throws here; the catch logs it and drops the click.
      val page = v?.tag as Int
      listener?.onPageClick(page)
    } catch (e: Exception) {
      // Log tag carries the simple name of the calling class
      val className = Throwable().stackTrace[2].className
      Log.e("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}", "onClick", e)
    }
  }
}
