// Hand-written suspend lambda; needs the coroutine internals of the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.wallpaper.db

import android.content.Context
import android.util.Log
import app.wallpaper.model.JsonImage
import app.wallpaper.util.loadJsonFromAsset
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(
    className = "com.example.app.wallpaper.db.SeedDatabaseWorker\$migrate3to4\$1",
    sourceFile = "SeedDatabaseWorker.kt",
    lineNumbers = [],
    methodName = "invokeSuspend"
)
/**
 * Reloads every image from the asset while keeping the favorite and saved state, and the scanned
 * uri, of images already stored.
 */
internal class Migrate3to4Coroutine(
    val appContext: Context,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Same pattern as the seeding lambda: p1 is ignored, a new instance takes p2 as its
     * continuation, and the body runs to the end without suspending before Unit is returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val coroutine = Migrate3to4Coroutine(appContext, p2 as Continuation<Any?>)
        coroutine.invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failed result before the stored images are read or deleted.
        result.getOrThrow()
        // Log tag ends with the simple name of the class two frames up the stack
        val startClassName = Throwable().stackTrace[2].className
        Log.d(
            "WALL_jujutsukaisen#" + startClassName?.substring(startClassName.lastIndexOf(".") + 1),
            "initDatabase"
        )
        SeedState.initializing = true
        val startTime = System.currentTimeMillis()
        val db = DataRepository.getInstance(appContext)

        // Stored images keyed by their id without the first six characters, so their saved state carries over
        val images = db.database.imageDao().getAllImages()
        // For example a stored imageId of "abcdefXYZ" becomes key "XYZ"; if two stored ids share
        // the same tail, toMap keeps the later one.
        val imagesMigrate = images.map { it.imageId.substring(6) to it }.toMap()
        // Runs after the map is built, so the state of the old rows is held in memory when the
        // table is cleared.
        db.database.imageDao().deleteAll()

        // Only the reload is guarded; reading and clearing the old rows above happen outside it,
        // so their failures are not caught here.
        try {
            val images = mutableListOf<ImageEntity>()
            val imagesJson = appContext.loadJsonFromAsset("images1")
            if (imagesJson != null) {
                val imagesResponse: List<JsonImage> = Gson().fromJson(
                    imagesJson,
                    object : TypeToken<List<JsonImage?>?>() {
                    }.type
                )

                imagesResponse.forEach { image ->
                    val imgDb = imagesMigrate[image.id]
                    images.add(
                        ImageEntity(
                            id = 0,
                            imageId = image.id,
                            url = image.url,
                            thumbnail = image.thumbnail,
                            tags = image.tags ?: "",
                            category = image.category,
                            version = image.version,
                            isFavorite = imgDb?.isFavorite ?: false,
                            favoriteTime = imgDb?.favoriteTime ?: -1,
                            isDownloaded = imgDb?.isDownloaded ?: false,
                            downloadTime = imgDb?.downloadTime ?: -1,
                            uri = imgDb?.uri,
                            time = image.time
                        )
                    )
                }
            }
            // Called even when the asset is missing, in which case the list is empty.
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

        // Runs after the reload whether it succeeded or not, handing the selected category, if
        // any, to updateCategory.
        db.getSelectedCategory()?.let(db::updateCategory)

        // Cleared here because the reload catches its own exceptions; the flag was set before the
        // old rows were read.
        SeedState.initializing = false
        val endClassName = Throwable().stackTrace[2].className
        Log.d(
            "WALL_jujutsukaisen#" + endClassName?.substring(endClassName.lastIndexOf(".") + 1),
            "initDatabase - time: ${System.currentTimeMillis() - startTime}"
        )

        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return Migrate3to4Coroutine(appContext, completion as Continuation<Any?>) as Continuation<Unit>
    }
}
