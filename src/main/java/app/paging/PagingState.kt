/*
 * Describes one row of page numbers for the pagination list. ImageAdapter.submitList builds one
 * per row, and PaginationAdapter diffs them.
 */
package app.paging

import androidx.recyclerview.widget.DiffUtil

/**
 * One row of page numbers: pageCount pages after startPage, of totalPages in all.
 */
data class PagingState(val startPage: Int, val pageCount: Int, val totalPages: Int) {

    class DiffCallback : DiffUtil.ItemCallback<PagingState>() {
        /**
         * Rows are matched by startPage alone, so a row whose count or total changes is updated in
         * place rather than removed and added again.
         */
        override fun areItemsTheSame(oldItem: PagingState, newItem: PagingState) = oldItem.startPage == newItem.startPage
        override fun areContentsTheSame(oldItem: PagingState, newItem: PagingState) = oldItem == newItem
    }
}
