/*
 * Shows a grid of collections from CollectionViewModel and lets the user flip an item's favorite
 * state while selection is active. onViewCreated sets up the LiveData observers: the collections
 * list feeds the adapter and the empty view, showTabBar turns action mode on or off, and
 * showReloadAppData rebinds every item with the current favorite flag. Loading, observing and
 * favorite changes each run as a task block on Dispatchers.IO inside the view model's scope, so
 * they are tied to the view model rather than to the view. A long click posts showTabBar true and
 * then handles the press as a click; closing action mode posts it back to false.
 */
package app.wallpaper.screens

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.view.ActionMode
import app.wallpaper.viewmodel.CollectionViewModel
import app.wallpaper.viewmodel.LoadCollectionsTask
import app.wallpaper.viewmodel.ObserveCollectionsTask
import app.wallpaper.viewmodel.SetCollectionFavoriteTask
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionListFragment : ImageGridFragment() {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this), so the
     * same instance is returned across configuration changes.
     */
    val viewModel: CollectionViewModel by lazy {
        ViewModelProvider(this)[CollectionViewModel::class.java]
    }

    /**
     * Runs the load task's block on the IO dispatcher in the view model's scope, not in the view's
     * lifecycle scope.
     */
    override fun reloadData() {
        viewModel.viewModelScope.launch(Dispatchers.IO, block = LoadCollectionsTask(viewModel, null).block)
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

        with(viewModel) {
            // When action mode is already on as the view is rebuilt, the flag is set again so the
            // showTabBar observer below re-enables action mode.
            if (isActionModeEnabled()) {
                showTabBar.value = true
            }

            adapter.isFavorite = isFavorites

            collections.observe(viewLifecycleOwner, {
                // For example, a list of size 0 makes the empty view VISIBLE, while a list of size
                // 3 sets it to GONE.
                val isEmpty = it.size <= 0
                binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                adapter.submitList(it)
            })

            showTabBar.observe(viewLifecycleOwner, {
                setActionModeEnabled(it)
            })

            // The emitted value is ignored; any emission refreshes the favorite flag and rebinds
            // all items from position 0 through itemCount.
            showReloadAppData.observe(viewLifecycleOwner, {
                adapter.isFavorite = isFavorites
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            })

            // Launched once for each created view, so each recreation of the view starts another
            // observe task in the same view model scope.
            viewModel.viewModelScope.launch(Dispatchers.IO, block = ObserveCollectionsTask(viewModel, null).block)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // A favorite changes only when the adapter is in selection mode and action mode is on; the
        // task receives the inverse of the checked state, so a checked item is unset and an
        // unchecked one is set.
        if (adapter.isSelectionMode && isActionModeEnabled()) {
            val currentValue = adapter.isChecked(position)
            val item = adapter.getItem(position)
            if (item != null) {
                viewModel.viewModelScope.launch(Dispatchers.IO, block =
                    SetCollectionFavoriteTask(viewModel, item.imageId, !currentValue, null).block)
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
        // Posts only when the flag is not already true, and this includes a null value before
        // anything was set.
        if (viewModel.showTabBar.value != true) {
            viewModel.showTabBar.postValue(true)
        }
        onItemClick(view, position)
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        super.onDestroyActionMode(mode)
        // Posts false unless the flag is already false, so a null flag is set to false as well.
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
