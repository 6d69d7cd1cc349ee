/*
 * Callback for taps and long presses on a list item, with its adapter position.
 */
package app.ads.pagination.holder

import android.view.View

interface ItemClickListener {

  fun onItemClick(view: View, position: Int)

  fun onItemLongClick(view: View, position: Int)
}
