/*
 * Room database holding the categories and images tables. DataRepository builds it and adds the
 * migration from version 3 to 4.
 */
package app.wallpaper.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Category::class, ImageEntity::class], version = 4, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun categoryDao(): CategoryDao
    abstract fun imageDao(): ImageDao
}
