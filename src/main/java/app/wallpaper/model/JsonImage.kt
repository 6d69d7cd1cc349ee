package app.wallpaper.model

import com.google.gson.annotations.SerializedName

/**
 * A wallpaper as the bundled image assets hold it; the keys are those of ImageResponse.
 */
data class JsonImage(
    @SerializedName("id") val imageId: String,
    val url: String,
    val thumbnail: String,
    val tags: String?,
    val category: String,
    val version: Int,
    val time: Long
)
