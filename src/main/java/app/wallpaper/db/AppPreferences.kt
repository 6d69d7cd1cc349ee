/*
 * Reads app settings from one private SharedPreferences file named after the package, through a
 * single lazily created instance; each getter rereads its key on every access and returns a fixed
 * default when the key is absent.
 */
package app.wallpaper.db

import android.content.Context
import android.content.SharedPreferences
import unnamed.ImageCodes.imageCodes as IMAGE_CONTENT_VERSION

class AppPreferences(context: Context) {

    companion object {

        @Volatile
        private var instance: AppPreferences? = null

        fun getInstance(context: Context): AppPreferences {
            // Checks again under the lock so two racing first callers build only one instance.
            return instance ?: synchronized(this) {
                instance ?: AppPreferences(context).also { instance = it }
            }
        }
    }

    val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    val isAutoWallpaperChanger: Boolean get() = preferences.getBoolean("auto_wallpaper_changer", false)
    val autoWallpaperType: Int get() = preferences.getInt("auto_wallpaper_type", 1)

    /**
     * When the key is unset, the default comes from IMAGE_CONTENT_VERSION for the same key, or 0
     * if that has no entry.
     */
    fun getImageContentVersion(key: String): Int = preferences.getInt(key, IMAGE_CONTENT_VERSION[key] ?: 0)
    val imageTime: Long get() = preferences.getLong("key_image_time", 1905417703000)
    val sortBy: Int get() = preferences.getInt("key_sort_by", 2)

    val timeIntervalIndex: Int get() = preferences.getInt("time_interval_index", 2)

    val isPaginationEnabled: Boolean get() = preferences.getBoolean("key_pagination", false)

}
