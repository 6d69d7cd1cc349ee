package app.ads.unity

import android.app.Activity
import android.util.Log

/**
 * Single instance via getInstance. Holds one AdUnit per platform key and uses the one named by
 * adPlatform.
 */
class AdsManager private constructor() {

  var adPlatform = ""

  var adUnits = hashMapOf<String, AdUnit>()

  val adConfigs = hashMapOf<String, AdPlatformConfig?>()

  var lastShownTime = 0L

  /**
   * Minimum gap between interstitials: 2 * 60 * 1000 = 120000 ms.
   */
  var intervalMillis = 2 * 60 * 1000L

  fun showInterstitialAd(activity: Activity, ignoreInterval: Boolean = false) {
    // With lastShownTime at 0, the first call always passes this check.
    if(!ignoreInterval && System.currentTimeMillis() - lastShownTime < intervalMillis) {
      // Log tag carries the simple name of the calling class
      val className = Throwable().stackTrace[2].className
      Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
          "showInterstitialAds - time is not enough - $lastShownTime - $intervalMillis")
      return
    }
    val adUnit = adUnits[adPlatform]
    if(adUnit != null) {
      val className = Throwable().stackTrace[2].className
      Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
          "showInterstitialAds - adUnit: $adUnit")
      when {
        adUnit.interstitialStatus == AdStatus.REQUESTING -> return
        adUnit.interstitialStatus == AdStatus.LOADED -> {
          if(adUnit.isReady()) {
            // The time is stamped only when an ad is shown, so skipped calls don't restart the
            // gap.
            lastShownTime = System.currentTimeMillis()
            adUnit.show(activity)
          } else adUnit.reload()
        }
        // A failed load, like a shown ad that is no longer ready, only triggers a reload; the ad can
        // show on a later call.
        adUnit.interstitialStatus == AdStatus.FAILED -> adUnit.reload()
      }
    }
  }

  companion object {

    @Volatile
    private var instance: AdsManager? = null

    fun getInstance(): AdsManager = instance ?: synchronized(this) {
      instance ?: AdsManager().also {
        instance = it
      }
    }
  }
}
