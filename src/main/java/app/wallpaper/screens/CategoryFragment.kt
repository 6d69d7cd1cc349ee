/*
 * Binds one category's grid to a WallpaperViewModel scoped to this fragment. The category key
 * travels in the arguments as key_category, and the view model reads it through its
 * SavedStateHandle. Loading and table watching are launched on the IO dispatcher in the view
 * model's scope.
 */
package app.wallpaper.screens

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.wallpaper.viewmodel.LoadWallpapersTask
import app.wallpaper.viewmodel.ObserveWallpapersTask
import app.wallpaper.viewmodel.WallpaperViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Grid of one category's wallpapers; a new sort order reloads it.
 */
class CategoryFragment : ImageGridFragment() {

    companion object {
        /**
         * The key must be set here; without it the view model falls back to every image.
         */
        fun newInstance(key: Int) = CategoryFragment().apply { arguments = bundleOf("key_category" to key) }
    }

    /**
     * Lazy, so the view model is first made when a view or a reload needs it, after the arguments
     * are set.
     */
    val viewModel: WallpaperViewModel by lazy {
        ViewModelProvider(this)[WallpaperViewModel::class.java]
    }

    override fun reloadData() {
        // Launched on IO in the view model's scope, so a reload outlives a view that is torn down
        // mid-query.
        viewModel.viewModelScope.launch(Dispatchers.IO, block = LoadWallpapersTask(viewModel, null).block)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and the
        // grid is not touched afterwards.
        viewModel.wallpapers.observe(viewLifecycleOwner, {
            // The empty text is shown for an empty list; submitList also rebuilds the page rows
            // when pagination is on.
            binding.emptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            adapter.submitList(it)
        })
        viewModel.viewModelScope.launch(Dispatchers.IO, block = ObserveWallpapersTask(viewModel, null).block)
    }

    /**
     * A new sort is applied by running the query again, since load sorts by the stored order.
     */
    override fun onSortSelected(sortBy: Int) = reloadData()

    override fun setupViews() {}
}
