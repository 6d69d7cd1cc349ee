package app.wallpaper.model

import com.google.gson.annotations.SerializedName

/**
 * A wallpaper as the bundled image assets hold it; the keys are those of ImageResponse.
 */
data class JsonImage(
    @SerializedName("id") val imageId: String,
    @SerializedName("url") val categoryId: String,
    @SerializedName("thumbnail") val imagePath: String,
    @SerializedName("tags") val imageAuthor: String?,
    @SerializedName("category") val authorImagePath: String,
    @SerializedName("version") val imageTime: Int,
    @SerializedName("time") val keywords: Long
)
