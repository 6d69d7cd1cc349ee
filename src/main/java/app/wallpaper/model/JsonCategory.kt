package app.wallpaper.model

import com.google.gson.annotations.SerializedName

/**
 * A category as the bundled categories asset holds it; the keys are those of CategoryResponse.
 */
data class JsonCategory(
    @SerializedName("id") val categoryId: String,
    @SerializedName("name") val title: String,
    val thumbnail: String,
    val position: Int,
    val count: Int
)
