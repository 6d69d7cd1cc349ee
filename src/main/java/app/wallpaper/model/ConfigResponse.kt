/*
 * JSON shape of the server's config, parsed by Gson; contentVersion maps string keys to version
 * numbers.
 */
package app.wallpaper.model

data class ConfigResponse(
    val imageTime: Long,
    val categoryVersion: Int,
    val contentVersion: HashMap<String, Int>,
    val adsPlatform: String,
    val adsLimitTime: Long,
    val showVoteDialog: Boolean,
    val showAdsFirst: Boolean,
    val realtimeUpdatedImage: Boolean
)
