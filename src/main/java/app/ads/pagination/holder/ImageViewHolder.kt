/*
 * Holds one image item; taps and long presses on the root go to the listener with the inner image
 * view and the adapter position, and long presses are reported as consumed.
 */
package app.ads.pagination.holder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageItemBinding

class ImageViewHolder(private val listener: ItemClickListener?, val binding: ImageItemBinding) : RecyclerView.ViewHolder(
    binding.root) {

  init {
    binding.root.setOnClickListener { listener?.onItemClick(binding.image, adapterPosition) }
    binding.root.setOnLongClickListener {
      listener?.onItemLongClick(binding.image, adapterPosition)
      true
    }
  }
}
