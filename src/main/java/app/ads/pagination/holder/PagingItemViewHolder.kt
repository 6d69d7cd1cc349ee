/*
 * Holds one card item; taps on the root go to the listener with the root view and the adapter
 * position.
 */
package app.ads.pagination.holder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardItemBinding

class PagingItemViewHolder(private val listener: ItemClickListener?, val binding: CardItemBinding) : RecyclerView.ViewHolder(
    binding.root) {
  init {
    binding.root.setOnClickListener { listener?.onItemClick(it, adapterPosition) }
  }
}
