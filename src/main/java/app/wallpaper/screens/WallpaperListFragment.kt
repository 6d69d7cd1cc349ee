/*
 * Shows a grid of wallpapers from WallpaperViewModel and lets the user flip an item's favorite
 * state while selection is active. Observers registered in onViewCreated feed the wallpaper list
 * into the adapter and empty view, switch action mode from showTabBar, and rebind items whenever
 * showReloadAppData emits. Loading, observing and favorite changes each run as a task block on
 * Dispatchers.IO in the view model's scope. A long press turns the tab bar flag on and then treats
 * the press as a click, and ending action mode turns the flag off again.
 */
package app.wallpaper.screens

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.view.ActionMode
import app.wallpaper.viewmodel.LoadWallpapersTask
import app.wallpaper.viewmodel.ObserveWallpapersTask
import app.wallpaper.viewmodel.SetWallpaperFavoriteTask
import app.wallpaper.viewmodel.WallpaperViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WallpaperListFragment : ImageGridFragment() {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Created on first use and scoped to this fragment, so configuration changes return the same
     * instance.
     */
    val viewModel: WallpaperViewModel by lazy {
        ViewModelProvider(this)[WallpaperViewModel::class.java]
    }

    /**
     * Runs on the IO dispatcher in the view model's scope, so the load is tied to the view model
     * rather than to the view.
     */
    override fun reloadData() {
        viewModel.viewModelScope.launch(Dispatchers.IO, block = LoadWallpapersTask(viewModel, null).block)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the view is rebuilt while action mode is on, the flag is set again so the
        // showTabBar observer turns action mode back on.
        if (isActionModeEnabled()) {
            viewModel.showTabBar.value = true
        }

        adapter.isFavorite = viewModel.isFavorites

        viewModel.wallpapers.observe(viewLifecycleOwner, {
            // A size of 0 shows the empty view; any positive size, for example 5, hides it with
            // GONE.
            val isEmpty = it.size <= 0
            binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            adapter.submitList(it)
        })

        viewModel.showTabBar.observe(viewLifecycleOwner, {
            setActionModeEnabled(it)
        })

        // Whatever value is emitted, the favorite flag is refreshed and every item from 0 to
        // itemCount is rebound.
        viewModel.showReloadAppData.observe(viewLifecycleOwner, {
            adapter.isFavorite = viewModel.isFavorites
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        })

        // Started on every view creation, so each recreated view launches one more observe task in
        // the same view model scope.
        viewModel.viewModelScope.launch(Dispatchers.IO, block = ObserveWallpapersTask(viewModel, null).block)
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // The task receives the inverse of the item's checked state, and it runs only while both
        // selection mode and action mode are on.
        if (adapter.isSelectionMode && isActionModeEnabled()) {
            val currentValue = adapter.isChecked(position)
            val item = adapter.getItem(position)
            if (item != null) {
                viewModel.viewModelScope.launch(Dispatchers.IO, block =
                    SetWallpaperFavoriteTask(viewModel, item.imageId, !currentValue, null).block)
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
        // Posts only if the flag is not already true, and that includes the null it holds before
        // any value is set.
        if (viewModel.showTabBar.value != true) {
            viewModel.showTabBar.postValue(true)
        }
        onItemClick(view, position)
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        super.onDestroyActionMode(mode)
        // Posts false unless the flag is already false, so a null flag becomes false too.
        if (viewModel.showTabBar.value != false) {
            viewModel.showTabBar.postValue(false)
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
