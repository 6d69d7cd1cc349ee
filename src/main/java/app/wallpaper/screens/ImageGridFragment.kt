/*
 * The shared grid screen. Subclasses supply data through reloadData, which runs on every resume,
 * and post lists to adapter.submitList. The adapter keeps the full list in all; when pagination is
 * on it shows only the current page of PAGE_SIZE items and feeds rows of page numbers to
 * paginationAdapter, and a page click sets page and resubmits all. A long press starts action
 * mode, which dims non-favorite items until it ends, and a plain tap copies the wallpaper to the
 * pictures folder in the background.
 */
package app.wallpaper.screens

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.pagination.PaginationAdapter
import app.ads.pagination.holder.ImageLoadListener
import app.ads.pagination.holder.ImageViewHolder
import app.ads.pagination.holder.ItemClickListener
import app.ads.pagination.holder.PagingItemViewHolder
import app.databinding.CardItemBinding
import app.databinding.ImageItemBinding
import app.paging.PagingState
import app.wallpaper.databinding.FragmentImageGridBinding
import app.wallpaper.db.AppPreferences
import app.wallpaper.db.ImageEntity
import app.wallpaper.util.Logger
import app.wallpaper.viewmodel.MediaScanListener
import app.wallpaper.viewmodel.ResultStore
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.lanberia.app.wallpaper.jujutsukaisen.R
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The base of the wallpaper grids: a grid of images, page numbers under it when key_pagination is
 * on, selection through action mode, saving a tapped wallpaper, and the sort menu.
 */
abstract class ImageGridFragment : Fragment(), ItemClickListener, ActionMode.Callback,
    SortBottomSheetFragment.SortListener, PaginationAdapter.OnPageClickListener {

    companion object {
        /**
         * Items per page: 10 images make (10+3)/4 = 3 pages, holding 4, 4 and 2.
         */
        const val PAGE_SIZE = 4
        /**
         * Page numbers per PagingState row: 12 pages give rows starting at 0, 5 and 10, holding 5,
         * 5 and 2 pages.
         */
        const val PAGES_PER_ROW = 5
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentImageGridBinding

    /**
     * Lazy because requireContext fails before the fragment is attached. The pagination setting is
     * read once per fragment instance.
     */
    val adapter by lazy { ImageAdapter(AppPreferences.getInstance(requireContext()).isPaginationEnabled) }

    /**
     * Page clicks come back to onPageClick.
     */
    private val paginationAdapter = PaginationAdapter(this)

    /**
     * Non-null exactly while action mode is shown; onDestroyActionMode clears it.
     */
    private var actionMode: ActionMode? = null

    abstract fun reloadData()

    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, so that the sort item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_image_grid, container, false)
        // The cast requires fragment_image_grid's root to be a FrameLayout; any other root throws
        // ClassCastException.
        binding = FragmentImageGridBinding(
            view as FrameLayout, view.findViewById(R.id.recycler_view), view.findViewById(R.id.pagination),
            view.findViewById(R.id.empty_view)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two columns of wallpapers; the page numbers get a vertical list of rows.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = adapter
        binding.pagination.layoutManager = LinearLayoutManager(requireContext())
        binding.pagination.adapter = paginationAdapter
        // The subclass hook runs after both lists have their adapters.
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, so changes made elsewhere show up.
        reloadData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_grid, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_sort) return super.onOptionsItemSelected(item)
        SortBottomSheetFragment.newInstance(this, adapter.paginated).show(parentFragmentManager)
        return true
    }

    fun isActionModeEnabled() = actionMode != null

    fun setActionModeEnabled(enabled: Boolean) {
        // A request that matches the current state is ignored, so a long press during selection
        // does not start a second action mode.
        if (enabled == isActionModeEnabled()) return
        if (enabled) {
            actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(this)
            adapter.isSelectionMode = true
            // Rebinds every row so each one picks up the dimmed or full alpha.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        } else {
            // Ending goes through finish, and onDestroyActionMode then resets the state, so
            // closing from the toolbar and closing from code behave alike.
            actionMode?.finish()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // Taps save only while not selecting; getItem gives null for a position already gone from
        // the list.
        if (!isActionModeEnabled()) adapter.getItem(position)?.let { saveWallpaper(requireContext().applicationContext, it) }
    }

    override fun onItemLongClick(view: View, position: Int) = setActionModeEnabled(true)

    /**
     * Returning true lets action mode start. No items are added to its menu.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    /**
     * Runs however the mode ends, so selection state and alpha are always restored here.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        adapter.isSelectionMode = false
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun onPageClick(page: Int) {
        // adapter.page counts from 1: page 3 shows items 8 to 11 of all.
        adapter.page = page
        paginationAdapter.selectedPage = page
        paginationAdapter.notifyItemRangeChanged(0, paginationAdapter.itemCount)
        // Resubmitting the full list makes submitList cut out the new page and rebuild the page
        // rows.
        adapter.submitList(adapter.all)
    }

    /** Copies the wallpaper into the pictures folder, marks it saved and has it media-scanned. */
    private fun saveWallpaper(context: Context, image: ImageEntity) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Saved in the app's own pictures folder, named by imageId, so saving the same
                // wallpaper again overwrites the file.
                val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.imageId + ".png")
                val assetPrefix = "file:///android_asset/"
                // Asset URLs are opened from the app's assets after the prefix is stripped; any
                // other URL is streamed over the network.
                val input = if (image.url.startsWith(assetPrefix)) context.assets.open(image.url.removePrefix(assetPrefix))
                else URL(image.url).openStream()
                // Both streams are closed even if the copy fails.
                input.use { file.outputStream().use { output -> it.copyTo(output) } }
                // The row is marked saved only after the copy succeeds. Any exception skips the
                // rest and is only logged.
                ResultStore.repository.database.imageDao().setDownloaded(image.id, System.currentTimeMillis())
                // Set before the scan starts, so it is in place when the scan callback uses
                // ResultStore.
                ResultStore.image = image
                MediaScannerConnection.scanFile(context, arrayOf(file.path), null, MediaScanListener(ResultStore))
            } catch (e: Exception) {
                Logger.e("saveWallpaper - $e")
            }
        }
    }

    inner class ImageAdapter(val paginated: Boolean) : ListAdapter<ImageEntity, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<ImageEntity>() {
            /**
             * Rows are the same when the database id matches. Contents compare every field, so a
             * favorite change rebinds the item.
             */
            override fun areItemsTheSame(oldItem: ImageEntity, newItem: ImageEntity) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ImageEntity, newItem: ImageEntity) = oldItem == newItem
        }) {

        var isFavorite = false
        var isSelectionMode = false
        var page = 1
        // The whole list last submitted, kept so that page changes can slice it again.
        var all: List<ImageEntity> = emptyList()

        // Gives null for an out-of-range position instead of throwing.
        public override fun getItem(position: Int): ImageEntity? = currentList.getOrNull(position)

        // Checked means favorite; during selection the other items are drawn dimmed.
        fun isChecked(position: Int) = getItem(position)?.isFavorite == true

        override fun submitList(list: List<ImageEntity>?) {
            // A null list is treated as empty.
            all = list ?: emptyList()
            // Unpaginated grids show the whole list and leave the page rows as they were.
            if (!paginated) return super.submitList(list)
            // Ceiling division: 9 images give (9+3)/4 = 3 pages, and 0 images give 0 pages and no
            // rows.
            val totalPages = (all.size + PAGE_SIZE - 1) / PAGE_SIZE
            // One PagingState per PAGES_PER_ROW pages, with the last row holding the rest. For
            // example, 7 pages give (0, 5, 7) and (5, 2, 7).
            paginationAdapter.submitList((0 until totalPages step PAGES_PER_ROW).map {
                PagingState(it, minOf(PAGES_PER_ROW, totalPages - it), totalPages)
            })
            // Page 2 drops 4 items and takes 4. A page past the end gives an empty grid.
            super.submitList(all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE))
        }

        // Every item has the same view type: paginated grids use card items and the rest use image
        // items.
        override fun getItemViewType(position: Int) = if (paginated) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            if (viewType == 1) {
                val view = inflater.inflate(R.layout.card_item, parent, false) as MaterialCardView
                return PagingItemViewHolder(this@ImageGridFragment, CardItemBinding(view, view.findViewById(R.id.image)))
            }
            val view = inflater.inflate(R.layout.image_item, parent, false) as FrameLayout
            return ImageViewHolder(
                this@ImageGridFragment, ImageItemBinding(view, view.findViewById(R.id.image), view.findViewById(R.id.lottie_view))
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Skips a position that is no longer in the current list.
            val item = getItem(position) ?: return
            // In selection, the items that are not favorite are dimmed.
            holder.itemView.alpha = if (isSelectionMode && !isChecked(position)) 0.5f else 1f
            if (holder is ImageViewHolder) {
                // The animation view is shown before each load. ImageLoadListener gets the holder
                // and the item to act on when Glide finishes or fails.
                holder.binding.lottieView.visibility = View.VISIBLE
                Glide.with(holder.itemView).asBitmap().load(item.thumbnail)
                    .listener(ImageLoadListener(holder, item, false, false)).into(holder.binding.image)
            } else {
                // Card items load the thumbnail with no listener and no animation view.
                Glide.with(holder.itemView).asBitmap().load(item.thumbnail).into((holder as PagingItemViewHolder).binding.image)
            }
        }
    }
}
