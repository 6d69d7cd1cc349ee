package app.wallpaper.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One wallpaper row. The seed names its fields; the view models read the same fields as url,
 * version, time and the favorite / saved state (imageHD / imageBlure, with their times, and the
 * scanned uri in imageColor).
 */
@Entity(tableName = "images")
data class ImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val imageId: String,
    val categoryId: String,
    val imagePath: String,
    val imageAuthor: String,
    val authorImagePath: String,
    val imageTime: Int,
    val imageHD: Boolean,
    val imageHDTime: Long,
    val imageBlure: Boolean,
    val imageBlureTime: Long,
    val imageColor: String?,
    val keywords: Long
) {
    val url get() = categoryId
    val version get() = imageTime
    val time get() = keywords
    val isFavorite get() = imageHD
    val isDownloaded get() = imageBlure
}

typealias LottieItemBinding = ImageEntity
