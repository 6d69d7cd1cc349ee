package app.wallpaper.screens

import android.os.Bundle
import android.util.Log
import android.view.View
import app.wallpaper.viewmodel.CollectionViewModel
import app.wallpaper.viewmodel.LoadCollectionsTask
import app.wallpaper.viewmodel.ObserveCollectionsTask
import app.wallpaper.viewmodel.SetCollectionFavoriteTask
import j.o.a0
import m.a.b0

/**
 * Grid of collections. The flow is the same as WallpaperListFragment, with its own view model and
 * tasks.
 */
class CollectionListFragment : ImageGridFragment() {

    companion object {
        const val defaultIndex = 0
    }

    val viewModel: CollectionViewModel by lazy {
        a0(this).a(CollectionViewModel::class.java)
    }

    override fun reloadData() {
        c.f.a.d.a.j0(j.h.b.f.v(viewModel), b0.b_3, 0, LoadCollectionsTask(viewModel, null), 2, null)
    }

    override fun W(savedInstanceState: Bundle?) {
        super.W(savedInstanceState)
        I0(false)
    }

    override fun c0() {
        super.c0()
    }

    override fun t0(view: View, savedInstanceState: Bundle?) {
        super.t0(view, savedInstanceState)

        // Names in this block resolve against the view model first, so isFavorites, collections
        // and showTabBar are its members.
        with(viewModel) {
            if (isActionModeEnabled()) {
                showTabBar.j(true)
            }

            adapter.isFavorite = isFavorites

            collections.f(L(), {
                // An empty list shows the empty view. The list is still submitted, so old items
                // are cleared.
                val isEmpty = it.size <= 0
                binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                adapter.submitList(it)
            })

            showTabBar.f(L(), {
                setActionModeEnabled(it)
            })

            showReloadAppData.f(L(), {
                // isFavorites is read again on each reload signal, because the assignment above
                // runs only once.
                adapter.isFavorite = isFavorites
                adapter.e(0, adapter.c())
            })

            c.f.a.d.a.j0(j.h.b.f.v(viewModel), b0.b_3, 0, ObserveCollectionsTask(viewModel, null), 2, null)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // Favorites change only while selection mode and action mode are both on.
        if (adapter.isSelectionMode && isActionModeEnabled()) {
            val currentValue = adapter.isChecked(position)
            val item = adapter.getItem(position)
            if (item != null) {
                // The requested state is the opposite of the checked state. A position with no
                // item sends nothing.
                c.f.a.d.a.j0(j.h.b.f.v(viewModel), b0.b_3, 0,
                    SetCollectionFavoriteTask(viewModel, item.getImageId(), !currentValue, null), 2, null)
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
        // Comparing with != true also covers null, so the first long click always sets the tab bar
        // on.
        if (viewModel.showTabBar.d() != true) {
            viewModel.showTabBar.l(true)
        }
        // The long-pressed item then goes through the ordinary click path.
        onItemClick(view, position)
    }

    override fun f(mode: j.b.h.a) {
        super.f(mode)
        if (viewModel.showTabBar.d() != false) {
            viewModel.showTabBar.l(false)
        }
    }

    override fun onSortSelected(optionId: Int) {
        val msg = "onOptionClick - sortBy: $optionId"
        // The log tag carries the simple name of the calling class.
        val element = Throwable().stackTrace[2]
        val className: String? = element.className
        Log.d("WALL_jujutsukaisen#" + (className?.let { it.substring(it.lastIndexOf(".") + 1) } ?: "null"), msg)
    }

    override fun setupViews() {}

}
