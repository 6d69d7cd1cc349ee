package app.wallpaper.viewmodel

import android.media.MediaScannerConnection
import android.net.Uri

class MediaScanListener(private val owner: MediaScanOwner) :
    MediaScannerConnection.OnScanCompletedListener {

    /**
     * owner.image is read when the scan completes, not when it started.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // A failed scan passes no uri, and nothing is stored.
        uri?.let { owner.repository.setImageUri(owner.image.id, it.toString()) }
    }
}
