/*
 * Owns the single Room database and the image and category writes on top of it. Room's create
 * callback or its 3-to-4 migration hands a seed task to seed, which marks SeedState.initializing
 * and launches the task on IO. The other methods are thin DAO calls run on the caller's thread,
 * which allowMainThreadQueries permits.
 */
package app.wallpaper.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A top-level getter, so every access reads SeedState.initializing fresh.
 */
val isDatabaseInitializing get() = SeedState.initializing

/**
 * The app's data: one database, seeded from the assets when it is created and reloaded from them
 * when a version-3 database is upgraded.
 */
class DataRepository private constructor(context: Context) {

    companion object {

        @Volatile
        private var instance: DataRepository? = null

        fun getInstance(context: Context): DataRepository {
            return instance ?: synchronized(this) {
                instance ?: DataRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * The file name fixes which database is opened; every caller shares it through the singleton.
     */
    val database: AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "wallpaper.db")
        .allowMainThreadQueries()
        .addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                seed(InitDatabaseCoroutine(context, null))
            }
        })
        .addMigrations(object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                seed(Migrate3to4Coroutine(context, null))
            }
        })
        .build()

    init {
        // Opened here, so a first start's seed has begun before anything checks isDatabaseInitializing.
        database.openHelper.writableDatabase
    }

    // Runs after the open that asked for it has finished, since the seed reads the same database.
    @Suppress("UNCHECKED_CAST")
    private fun seed(task: Any) {
        // The flag is set before the launch, so it is already true by the time the opening call
        // returns.
        SeedState.initializing = true
        CoroutineScope(Dispatchers.IO).launch(block = task as suspend CoroutineScope.() -> Unit)
    }

    /**
     * All three steps run in one transaction, so a failure in any of them rolls back the others.
     * Updates match by imageId, and deletes match by id.
     */
    fun saveImages(insert: List<ImageEntity>, update: List<ImageEntity>, delete: List<ImageEntity>) {
        val dao = database.imageDao()
        database.runInTransaction {
            dao.insertAll(insert)
            update.forEach {
                dao.updateContent(it.imageId, it.url, it.thumbnail, it.tags, it.category, it.version, it.time)
            }
            dao.delete(delete)
        }
    }

    fun saveCategories(categories: List<Category>) = database.categoryDao().insertAll(categories)

    /** The first category shown, whose image count the seed brings up to date. */
    fun getSelectedCategory(): Category? = database.categoryDao().getAllCategories().firstOrNull()

    /**
     * Stores the category with its count recomputed from the images table, ignoring the count
     * passed in. For example, 12 images whose category is its id give a count of 12.
     */
    fun updateCategory(category: Category) =
        database.categoryDao().update(category.copy(count = database.imageDao().countCategoryImages(category.id)))

    fun getFirstCollection(): ImageEntity? = database.imageDao().getFirstCollection()

    fun setCollectionFavorite(image: ImageEntity) = setFavorite(image.imageId, true)

    /**
     * Unfavoriting stores -1 as the time; favoriting stores the current millis.
     */
    fun setFavorite(imageId: String, favorite: Boolean) =
        database.imageDao().setFavorite(imageId, favorite, if (favorite) System.currentTimeMillis() else -1)

    fun setImageUri(id: Int, uri: String) = database.imageDao().setImageUri(id, uri)

    /** Sorted as key_sort_by says: 1 oldest first, 3 random, else newest first. */
    fun sort(images: List<ImageEntity>, sortBy: Int): List<ImageEntity> = when (sortBy) {
        // Sorts by time ascending: times 5, 9, 2 become 2, 5, 9, and the else branch gives 9, 5,
        // 2.
        1 -> images.sortedBy { it.time }
        // Returns a new order on each call, so a random grid reshuffles on every reload.
        3 -> images.shuffled()
        else -> images.sortedByDescending { it.time }
    }
}
