/*
 * Process-wide MediaScanOwner whose lateinit properties throw if read before assignment: init must
 * run before repository is used, and image holds nothing until assigned.
 */
package app.wallpaper.viewmodel

import android.app.Application
import app.wallpaper.db.DataRepository
import app.wallpaper.db.ImageEntity

/**
 * Where a saved wallpaper's result lands: the last saved image, whose scanned uri
 * MediaScanListener stores when the scan completes.
 */
object ResultStore : MediaScanOwner {

    override lateinit var repository: DataRepository

    override lateinit var image: ImageEntity

    fun init(application: Application) {
        repository = DataRepository.getInstance(application)
    }
}

interface MediaScanOwner {
    val repository: DataRepository
    val image: ImageEntity
}
