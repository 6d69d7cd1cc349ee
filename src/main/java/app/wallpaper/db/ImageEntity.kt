package app.wallpaper.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One wallpaper row: its content, its favorite and saved state with their times, and the uri its
 * saved file was scanned to. The columns keep the names that stored databases have.
 */
@Entity(tableName = "images")
data class ImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val imageId: String,
    @ColumnInfo(name = "categoryId") val url: String,
    @ColumnInfo(name = "imagePath") val thumbnail: String,
    @ColumnInfo(name = "imageAuthor") val tags: String,
    @ColumnInfo(name = "authorImagePath") val category: String,
    @ColumnInfo(name = "imageTime") val version: Int,
    @ColumnInfo(name = "imageHD") val isFavorite: Boolean,
    @ColumnInfo(name = "imageHDTime") val favoriteTime: Long,
    @ColumnInfo(name = "imageBlure") val isDownloaded: Boolean,
    @ColumnInfo(name = "imageBlureTime") val downloadTime: Long,
    @ColumnInfo(name = "imageColor") val uri: String?,
    @ColumnInfo(name = "keywords") val time: Long
)
