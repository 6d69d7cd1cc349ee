package app.wallpaper.screens

import android.os.Bundle
import android.util.Log
import android.view.View
import app.wallpaper.viewmodel.LoadWallpapersTask
import app.wallpaper.viewmodel.ObserveWallpapersTask
import app.wallpaper.viewmodel.SetWallpaperFavoriteTask
import app.wallpaper.viewmodel.WallpaperViewModel
import j.o.a0
import m.a.b0

/**
 * Grid of wallpapers. The flow is the same as CollectionListFragment, with its own view model and
 * tasks.
 */
class WallpaperListFragment : ImageGridFragment() {

    companion object {
        const val defaultIndex = 0
    }

    val viewModel: WallpaperViewModel by lazy {
        a0(this).a(WallpaperViewModel::class.java)
    }

    override fun reloadData() {
        c.f.a.d.a.j0(j.h.b.f.v(viewModel), b0.b_3, 0, LoadWallpapersTask(viewModel, null), 2, null)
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

        if (isActionModeEnabled()) {
            viewModel.showTabBar.j(true)
        }

        adapter.isFavorite = viewModel.isFavorites

        viewModel.wallpapers.f(L(), {
            // An empty list shows the empty view. The list is still submitted, so the grid clears
            // instead of keeping stale items.
            val isEmpty = it.size <= 0
            binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            adapter.submitList(it)
        })

        viewModel.showTabBar.f(L(), {
            setActionModeEnabled(it)
        })

        viewModel.showReloadAppData.f(L(), {
            // The favorite flag is copied into the adapter again on every reload signal, because
            // the copy made above is taken only once.
            adapter.isFavorite = viewModel.isFavorites
            adapter.e(0, adapter.c())
        })

        c.f.a.d.a.j0(j.h.b.f.v(viewModel), b0.b_3, 0, ObserveWallpapersTask(viewModel, null), 2, null)
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // The item is re-flagged only while selection mode and action mode are both on. Otherwise
        // the click goes no further than the superclass.
        if (adapter.isSelectionMode && isActionModeEnabled()) {
            val currentValue = adapter.isChecked(position)
            val item = adapter.getItem(position)
            if (item != null) {
                c.f.a.d.a.j0(j.h.b.f.v(viewModel), b0.b_3, 0,
                    SetWallpaperFavoriteTask(viewModel, item.getImageId(), !currentValue, null), 2, null)
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
        // The != true check also matches null, so a long click turns the tab bar on even when no
        // value is set yet.
        if (viewModel.showTabBar.d() != true) {
            viewModel.showTabBar.l(true)
        }
        // After the long click, the pressed item runs through the same path as a normal click.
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
