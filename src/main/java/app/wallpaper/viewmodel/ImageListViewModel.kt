/*
 * Base of the grid view models. A subclass supplies query; load runs it, sorts by the stored order
 * and posts the result to images. observe hooks a Room invalidation observer on the images table
 * so that any write there triggers a new load, and onCleared removes it. The subclasses only
 * change which rows query returns.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.room.InvalidationTracker
import app.wallpaper.db.ImageEntity

/**
 * A grid's wallpapers, reloaded in key_sort_by order whenever the images table changes.
 * isFavorites comes from the fragment's arguments.
 */
abstract class ImageListViewModel(application: Application, handle: SavedStateHandle) : BaseViewModel(application) {

    /**
     * A missing argument counts as false.
     */
    val isFavorites = handle.get<Boolean>("key_is_favorites") ?: false
    val images = MutableLiveData<List<ImageEntity>>()
    val showTabBar = MutableLiveData<Boolean>()
    val showReloadAppData = MutableLiveData<Boolean>()

    /**
     * Room calls onInvalidated off the main thread, which is why load and the flag use postValue.
     */
    private val observer = object : InvalidationTracker.Observer("images") {
        override fun onInvalidated(tables: Set<String>) {
            load()
            showReloadAppData.postValue(true)
        }
    }

    abstract fun query(): List<ImageEntity>

    /**
     * Runs the query on the calling thread and then posts, so it may be called from a background
     * thread.
     */
    fun load() = images.postValue(repository.sort(query(), appPreferences.sortBy))

    // The first load comes from the grid's reloadData when it resumes.
    fun observe() = repository.database.invalidationTracker.addObserver(observer)

    fun setFavorite(imageId: String, favorite: Boolean) = repository.setFavorite(imageId, favorite)

    /**
     * Unregisters the observer so the tracker no longer reloads into a cleared view model.
     */
    override fun onCleared() = repository.database.invalidationTracker.removeObserver(observer)
}

/** All wallpapers, or one category's when the arguments carry key_category. */
class WallpaperViewModel(application: Application, handle: SavedStateHandle) : ImageListViewModel(application, handle) {
    /**
     * Null when the arguments carry no key_category, which selects all images.
     */
    private val categoryKey = handle.get<Int>("key_category")
    val wallpapers get() = images

    override fun query() = repository.database.imageDao()
        .let { if (categoryKey == null) it.getAllImages() else it.getCategoryImages(categoryKey) }
}

/** Favorite wallpapers, or saved ones when isFavorites is false. */
class CollectionViewModel(application: Application, handle: SavedStateHandle) : ImageListViewModel(application, handle) {
    val collections get() = images

    override fun query() = repository.database.imageDao().getCollections(isFavorites)
}

class SettingsViewModel(application: Application) : BaseViewModel(application) {
    /** The pagination setting that its switch shows. */
    val pagination = Setting("key_pagination")

    inner class Setting(private val key: String) {
        // An unset key reads as false.
        fun isChecked() = appPreferences.preferences.getBoolean(key, false)
    }
}
