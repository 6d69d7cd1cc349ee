package app.ads.unity

import android.util.Log
import com.unity3d.ads.IUnityAdsLoadListener

/**
 * Logs load outcomes and marks a failed load FAILED on its AdUnit, so AdsManager reloads it.
 * UnityAdUnit makes a new instance for each load.
 */
class UnityAdsLoadListener(private val adUnit: AdUnit) : IUnityAdsLoadListener {

  override fun onUnityAdsAdLoaded(placementId: String?) {
    // Log tag carries the simple name of the calling class
    val className = Throwable().stackTrace[2].className
    Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
        "requestNewInterstitial - onUnityAdsAdLoaded - placementId: $placementId")
  }

  override fun onUnityAdsFailedToLoad(placementId: String?) {
    val className = Throwable().stackTrace[2].className
    Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
        "onUnityAdsFailedToLoad - onUnityAdsAdLoaded - placementId: $placementId")
    adUnit.interstitialStatus = AdStatus.FAILED
  }
}
