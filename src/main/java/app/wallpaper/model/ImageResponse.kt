/*
 * JSON shape of one wallpaper in a server image list; tags may be null.
 */
package app.wallpaper.model

data class ImageResponse(
    val id: String,
    val url: String,
    val thumbnail: String,
    val tags: String?,
    val category: String,
    val version: Int,
    val time: Long
)
