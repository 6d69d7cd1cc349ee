/*
 * Room queries for the two tables. Categories are replaced wholesale on insert and listed by
 * position. Images are read as a whole list, by category or by state, and are changed by targeted
 * UPDATEs. Columns appear under their stored names: imageHD is isFavorite, imageBlure is
 * isDownloaded, keywords is time, and authorImagePath is category.
 */
package app.wallpaper.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CategoryDao {
    /**
     * REPLACE lets a refreshed category list overwrite the rows that share an id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categories: List<Category>)

    @Query("SELECT * FROM categories ORDER BY position")
    fun getAllCategories(): List<Category>

    @Update
    fun update(category: Category)
}

@Dao
interface ImageDao {
    /**
     * Uses Room's default ABORT strategy, so an id that already exists fails the whole insert. An
     * id of 0 is generated instead.
     */
    @Insert
    fun insertAll(images: List<ImageEntity>)

    /**
     * Deletes by the primary key id; rows that no longer exist are skipped.
     */
    @Delete
    fun delete(images: List<ImageEntity>)

    @Query("DELETE FROM images")
    fun deleteAll()

    @Query("SELECT * FROM images")
    fun getAllImages(): List<ImageEntity>

    /**
     * favorites true selects favorite rows and false selects saved rows; the CASE picks which flag
     * column must equal 1.
     */
    @Query("SELECT * FROM images WHERE CASE WHEN :favorites THEN imageHD ELSE imageBlure END = 1")
    fun getCollections(favorites: Boolean): List<ImageEntity>

    /**
     * Keeps images whose category equals the id of a category with the given key.
     */
    @Query("SELECT images.* FROM images JOIN categories ON images.authorImagePath = categories.id WHERE categories.`key` = :key")
    fun getCategoryImages(key: Int): List<ImageEntity>

    /**
     * Counts by category id, which updateCategory stores as that category's count.
     */
    @Query("SELECT COUNT(*) FROM images WHERE authorImagePath = :categoryId")
    fun countCategoryImages(categoryId: String): Int

    /** The newest wallpaper: the one the image time applies to. */
    @Query("SELECT * FROM images ORDER BY keywords DESC LIMIT 1")
    fun getCurrentImage(): ImageEntity?

    @Query("SELECT * FROM images WHERE imageHD = 1 ORDER BY imageHDTime LIMIT 1")
    fun getFirstCollection(): ImageEntity?

    @Query("UPDATE images SET keywords = :time WHERE id = :id")
    fun updateImageTime(id: Int, time: Long)

    /**
     * Matches by imageId, not the generated id, and leaves the favorite and saved state untouched.
     */
    @Query("UPDATE images SET categoryId = :url, imagePath = :thumbnail, imageAuthor = :tags, authorImagePath = :category, imageTime = :version, keywords = :time WHERE imageId = :imageId")
    fun updateContent(imageId: String, url: String, thumbnail: String, tags: String, category: String, version: Int, time: Long)

    /**
     * Matches by imageId; a favorite's time is what getFirstCollection orders by.
     */
    @Query("UPDATE images SET imageHD = :favorite, imageHDTime = :time WHERE imageId = :imageId")
    fun setFavorite(imageId: String, favorite: Boolean, time: Long)

    /**
     * Marks a row saved by its generated id, storing when this happened in imageBlureTime.
     */
    @Query("UPDATE images SET imageBlure = 1, imageBlureTime = :time WHERE id = :id")
    fun setDownloaded(id: Int, time: Long)

    /**
     * The uri goes into imageColor, the column behind ImageEntity.uri.
     */
    @Query("UPDATE images SET imageColor = :uri WHERE id = :id")
    fun setImageUri(id: Int, uri: String)
}
