/*
 * Keeps the local wallpaper catalogue in step with a remote config. Creation sets up a result
 * store and an ad timestamp. loadConfig fetches the config on the IO dispatcher and applies a
 * changed image time through changeImageTime. When the stored category version or any image file
 * version is behind, it launches loadCategories or loadImages as separate coroutines. Both loaders
 * diff the response against the database and pass the difference to the repository before
 * recording the new versions in preferences, so a failed or skipped pass is retried on the next
 * config load. Failures in these methods are logged rather than thrown.
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.ads.unity.AdsManager
import app.wallpaper.api.ApiClient
import app.wallpaper.db.Category
import app.wallpaper.db.ImageEntity
import app.wallpaper.db.isDatabaseInitializing
import app.wallpaper.model.ImageResponse
import app.wallpaper.util.Logger
import app.wallpaper.util.loadJsonFromAsset as readAsset
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : BaseViewModel(application) {

    init {
        ResultStore.init(application)
        // When the stored flag is false, lastShownTime is stamped with the creation time; when it
        // is true, the stamp is left unchanged.
        val showAdsFirst = appPreferences.preferences.getBoolean("show_ads_first", false)
        if(!showAdsFirst){
            AdsManager.getInstance().lastShownTime = System.currentTimeMillis()
        }
    }

    fun changeImageTime(time: Long) {
        // The new time is saved before the database work, so it stays even if the lookups below
        // throw.
        appPreferences.preferences.edit { putLong("key_image_time", time) }
        try {
            // The DAO calls run on the calling thread; loadConfig calls this from its IO
            // coroutine. With no current image, only the preference changes.
            repository.database
                .imageDao().getCurrentImage()?.let { current ->
                    repository.database.imageDao().updateImageTime(current.id, current.time)
                    repository.getFirstCollection()?.let {
                        repository.setCollectionFavorite(it)
                    }
                }
        } catch (e: Exception) {
            // The tag takes the simple class name of the stack frame at index 2, with the text
            // null as fallback; every log call in this class builds its tag the same way.
            val tag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.e(tag, "changeImageTime - $e")
        }
    }

    fun loadConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // execute() blocks until the response arrives, which is why the whole body runs on
                // Dispatchers.IO; body() is null for an unsuccessful response.
                val configResponse = ApiClient.service.config().execute().body()
                if (configResponse == null) {
                    val tag =
                        "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
                    Log.e(tag, "loadConfig - configResponse is null")
                    // Returning here leaves every stored ad and dialog setting at its previous
                    // value.
                    return@launch
                }
                val tag =
                    "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
                Log.d(tag, "loadConfig - config: $configResponse")
                if (configResponse.imageTime != appPreferences.imageTime)
                    changeImageTime(configResponse.imageTime)
                // A missing stored version counts as 1, so on first run a remote categoryVersion
                // of 2 triggers a reload while 1 does not.
                if (configResponse.categoryVersion > appPreferences.preferences.getInt(
                        "key_category_version",
                        1
                    )
                ) {
                    val categoryVersion = configResponse.categoryVersion
                    // Each loader runs in its own coroutine with its own try block, so it proceeds
                    // alongside the preference writes below, and its errors never reach this
                    // catch.
                    viewModelScope.launch(Dispatchers.IO) {
                        loadCategories(categoryVersion)
                    }
                }
                // If even one file's remote version is ahead, loadImages receives the whole map
                // and reprocesses every file in it.
                if (configResponse.contentVersion.any { appPreferences.getImageContentVersion(it.key) < it.value }) {
                    val contentVersion = configResponse.contentVersion
                    viewModelScope.launch(Dispatchers.IO) {
                        loadImages(contentVersion)
                    }
                }

                // Each key goes through a separate editor write. The show_ads_first value written
                // here is read only in init, so it takes effect the next time this model is
                // created.
                appPreferences.preferences.edit {putString("ads_platform", configResponse.adsPlatform) }
                appPreferences.preferences.edit {putLong("ads_limit_time", configResponse.adsLimitTime) }
                appPreferences.preferences.edit {putBoolean("show_vote_dialog", configResponse.showVoteDialog) }
                appPreferences.preferences.edit {putBoolean("show_ads_first", configResponse.showAdsFirst) }
                appPreferences.preferences.edit {putBoolean("realtime_updated_image", configResponse.realtimeUpdatedImage) }
            } catch (e: Exception) {
                val tag =
                    "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
                Log.e(tag, "loadConfig - $e")
            }
        }
    }

    private suspend fun loadCategories(categoryVersion: Int) {
        try {
            val startTime = System.currentTimeMillis()
            val categoryResponses = ApiClient.service.categories().execute().body()
            if (categoryResponses == null) {
                val tag =
                    "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
                Log.e(tag, "loadCategories - categoryResponses is null")
                return
            }
            val tag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.d(tag, "loadCategories - size: $categoryResponses")
            // Existing categories are keyed by id, so each response entry is looked up once.
            val currentCategories = repository.database.categoryDao().getAllCategories().associateBy { it.id }
            // An entry is written when its id is new or when its count, thumbnail or name differ;
            // a change in position alone is dropped. The second constructor argument is always the
            // id's hashCode.
            val categoriesToInsert = categoryResponses.mapNotNull { resp ->
                when {
                    currentCategories.containsKey(resp.id).not() ->
                        Category(resp.id, resp.id.hashCode(), resp.name, resp.thumbnail, resp.position, resp.count)
                    currentCategories[resp.id]?.let { current ->
                        (resp.count != current.count || resp.thumbnail != current.thumbnail || resp.name != current.name)
                    } == true -> Category(resp.id, resp.id.hashCode(), resp.name, resp.thumbnail, resp.position, resp.count)
                    else -> null
                }
            }
            // The version is stored only after the save, so an exception from the fetch or the
            // save leaves it behind and the next config load tries again.
            repository.saveCategories(categoriesToInsert)
            appPreferences.preferences.edit {
                putInt("key_category_version", categoryVersion)
            }
            val timeTag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.d(timeTag, "updateCategories - time: ${(System.currentTimeMillis() - startTime)}")
        } catch (e: Exception) {
            val tag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.e(tag, "loadCategories - $e")
        }
    }

    private suspend fun loadImages(contentVersion: HashMap<String, Int>) {
        // Returning before the try writes no versions, so the same update is attempted again on a
        // later loadConfig.
        if(isDatabaseInitializing){
            val tag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.e(tag, "loadImages - isDatabaseInitializing")
            return
        }
        try {
            val startTime = System.currentTimeMillis()
            val application = getApplication<Application>()
            val tag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.d(tag, "loadImages - contentVersion: $contentVersion")
            // Every stored image is indexed by imageId. Entries are removed as they are matched,
            // so whatever remains afterwards appeared in none of the responses.
            val map = HashMap<String, ImageEntity>()
            for (image in repository.database.imageDao().getAllImages()) {
                map[image.imageId] = image
            }
            val imagesForInsert = mutableListOf<ImageEntity>()
            val imagesForUpdate = mutableListOf<ImageEntity>()
            val imagesForDelete = mutableListOf<ImageEntity>()

            for ((file, contentVer) in contentVersion) {
                val localContentVersion = appPreferences.getImageContentVersion(file)
                Logger.d("loadImages - localVersion: $localContentVersion")
                // Example: with a local version of 3, a remote 3 reads the bundled asset named by
                // the key, while a remote 4 downloads the file. Preference keys are the file names
                // themselves.
                val imageResponse: List<ImageResponse>? = if (contentVer <= localContentVersion) {
                    val jsonText = application.readAsset(file)
                    Gson().fromJson(jsonText, object : TypeToken<List<ImageResponse>>() {}.type)
                } else {
                    ApiClient.service.images(file).execute().body()
                }
                // A null result for any one file ends the whole pass, saving nothing and writing
                // no versions, even for files already processed.
                if (imageResponse == null) {
                    Logger.e("loadImages - imageResponse is null")
                    return
                }
                for (imageResp in imageResponse) {
                    // Each entity is built with id 0, false and -1 in its flag fields, and null
                    // tags turned into an empty string; these fresh values are what the update
                    // list carries.
                    val image = ImageEntity(
                        0, imageResp.id, imageResp.url, imageResp.thumbnail, imageResp.tags ?: "",
                        imageResp.category, imageResp.version, false, -1, false, -1, null, imageResp.time
                    )
                    // A known image is queued for update only when its url or version changed;
                    // either way it leaves the map, so it is not deleted. An id repeated in the
                    // responses is no longer in the map on its second appearance and lands in the
                    // insert list.
                    if (map.containsKey(image.imageId)) {
                        map[image.imageId]?.let { current ->
                            if (image.url != current.url || image.version != current.version)
                                imagesForUpdate.add(image)
                            map.remove(image.imageId)
                        }
                    } else {
                        imagesForInsert.add(image)
                    }
                }
            }

            // Leftover images are deleted only when they are neither favourite nor downloaded, so
            // favourite or downloaded images are kept.
            for (image in map.values) {
                if (image.isFavorite.not() && image.isDownloaded.not()) {
                    imagesForDelete.add(image)
                }
            }
            val sizeTag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.d(
                sizeTag,
                "loadImages - insert size: ${imagesForInsert.size} - update size: ${imagesForUpdate.size} - delete size: ${imagesForDelete.size}"
            )
            // All three lists go to the repository in one call before any version is recorded.
            repository.saveImages(imagesForInsert, imagesForUpdate, imagesForDelete)
            // Versions are written per file after the save, including files whose data came from
            // assets.
            for (cv in contentVersion) {
                appPreferences.preferences.edit {
                    putInt(cv.key, cv.value)
                }
            }
            val timeTag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.d(
                timeTag,
                "loadImages - time: ${(System.currentTimeMillis() - startTime)}"
            )
        } catch (e: Exception) {
            val tag =
                "WALL_jujutsukaisen#${Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"}"
            Log.d(tag, "loadImages - $e")
        }
    }
}
