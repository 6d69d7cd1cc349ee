// Hand-written suspend lambda; needs the coroutine internals of the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.wallpaper.db

import android.content.Context
import android.util.Log
import app.wallpaper.model.JsonCategory
import app.wallpaper.model.JsonImage
import app.wallpaper.util.loadJsonFromAsset
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(
    className = "com.example.app.wallpaper.db.SeedDatabaseWorker\$initDatabase\$1",
    sourceFile = "SeedDatabaseWorker.kt",
    lineNumbers = [],
    methodName = "invokeSuspend"
)
/**
 * Runs the first seeding of the database from bundled JSON assets: categories first, then images,
 * then the selected category is updated, with SeedState.initializing set for the whole run.
 */
internal class InitDatabaseCoroutine(
    val appContext: Context,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Ignores p1 and builds a fresh instance bound to the continuation in p2, then runs the body
     * at once; since invokeSuspend never suspends, all seeding finishes on the calling thread
     * before Unit is returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val coroutine = InitDatabaseCoroutine(appContext, p2 as Continuation<Any?>)
        coroutine.invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failed result before any work starts.
        result.getOrThrow()
        // Log tag ends with the simple name of the class two frames up the stack
        val startClassName = Throwable().stackTrace[2].className
        Log.d(
            "WALL_jujutsukaisen#" + startClassName?.substring(startClassName.lastIndexOf(".") + 1),
            "initDatabase"
        )
        // Set before any database access so other code reading SeedState can tell seeding is under
        // way; it is cleared at the end.
        SeedState.initializing = true
        val startTime = System.currentTimeMillis()
        val db = DataRepository.getInstance(appContext)
        // Categories and images sit in separate try blocks, so a failure in one is logged and the
        // other still runs.
        try {
            val categoriesJson = appContext.loadJsonFromAsset("categories")

            val categoriesResponse: List<JsonCategory> = Gson().fromJson(
                categoriesJson,
                object : TypeToken<List<JsonCategory?>?>() {
                }.type
            )

            val categories = mutableListOf<CategoryEntity>()
            // Each JSON category maps to one entity; the second field is the hash code of the
            // string id, so equal ids always give equal values, though the number can be negative.
            categoriesResponse.forEach { category ->
                categories.add(
                    CategoryEntity(
                        category.id,
                        category.id.hashCode(),
                        category.name,
                        category.thumbnail,
                        category.position,
                        category.count
                    )
                )
            }
            db.database.categoryDao().insertAll(categories)
        } catch (e: Exception) {
            val className = Throwable().stackTrace[2].className
            Log.e(
                "WALL_jujutsukaisen#" + className?.substring(className.lastIndexOf(".") + 1),
                "initDatabase - categories",
                e
            )
        }
        try {
            val images = mutableListOf<ImageEntity>()

            val imagesJson = appContext.loadJsonFromAsset("images1")
            // A missing asset leaves the list empty, and saveImages is still called with it.
            if (imagesJson != null) {
                val imagesResponse: List<JsonImage> = Gson().fromJson(
                    imagesJson,
                    object : TypeToken<List<JsonImage?>?>() {
                    }.type
                )

                // New images start not favorite and not downloaded, with both times at -1, no uri,
                // and null tags stored as an empty string.
                imagesResponse.forEach { image ->
                    images.add(
                        ImageEntity(
                            id = 0,
                            imageId = image.id,
                            url = image.url,
                            thumbnail = image.thumbnail,
                            tags = image.tags ?: "",
                            category = image.category,
                            version = image.version,
                            isFavorite = false,
                            favoriteTime = -1,
                            isDownloaded = false,
                            downloadTime = -1,
                            uri = null,
                            time = image.time
                        )
                    )
                }
            }
            db.saveImages(images, mutableListOf(), mutableListOf())
            val className = Throwable().stackTrace[2].className
            Log.d(
                "WALL_jujutsukaisen#" + className?.substring(className.lastIndexOf(".") + 1),
                "initDatabase - images size: ${images.size}"
            )
        } catch (e: Exception) {
            val className = Throwable().stackTrace[2].className
            Log.e(
                "WALL_jujutsukaisen#" + className?.substring(className.lastIndexOf(".") + 1),
                "initDatabase - images",
                e
            )
        }

        // Runs after both steps whatever their outcome, passing the selected category, if any,
        // back to updateCategory.
        db.getSelectedCategory()?.let(db::updateCategory)

        // Reached even when loading failed, because both try blocks catch their own exceptions.
        SeedState.initializing = false
        // The logged time is in milliseconds, counted from just after the flag was set.
        val endClassName = Throwable().stackTrace[2].className
        Log.d(
            "WALL_jujutsukaisen#" + endClassName?.substring(endClassName.lastIndexOf(".") + 1),
            "initDatabase - time: ${System.currentTimeMillis() - startTime}"
        )

        return Unit
    }

    /**
     * The value argument is ignored; only the appContext carries over to the new instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return InitDatabaseCoroutine(appContext, completion as Continuation<Any?>) as Continuation<Unit>
    }
}
