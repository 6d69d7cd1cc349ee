/*
 * Configures the shared AdsManager from stored preferences each time an activity of this kind is
 * created. It builds and initializes the "unity" ad unit only once.
 */
package app.wallpaper.base

import android.os.Bundle
import app.ads.unity.AdsManager
import app.ads.unity.UnityAdConfig
import app.ads.unity.UnityAdUnit
import app.wallpaper.db.AppPreferences
import com.lanberia.app.wallpaper.jujutsukaisen.R

/**
 * The app's start: sets AdsManager up from the stored ads settings and starts the Unity ad unit.
 */
open class AppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferences = AppPreferences.getInstance(this).preferences
        AdsManager.getInstance().apply {
            adPlatform = preferences.getString("ads_platform", "unity") ?: "unity"
            // Without the stored key, AdsManager keeps its current interval instead of taking a
            // default.
            if (preferences.contains("ads_limit_time")) intervalMillis = preferences.getLong("ads_limit_time", intervalMillis)
            // The null check keeps a recreated activity from building and initializing a second
            // unit. The config and the unit both come from the same three string resources.
            if (adUnits["unity"] == null) {
                val config = UnityAdConfig(
                    getString(R.string.unity_game_id), getString(R.string.unity_interstitial_id), getString(R.string.unity_banner_id)
                )
                adConfigs["unity"] = config
                adUnits["unity"] = UnityAdUnit(config.unityId, config.interstitialId, config.bannerId)
                    .also { it.init(applicationContext, "unity", 0) }
            }
        }
    }
}
