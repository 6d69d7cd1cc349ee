package app.ads.unity

import android.util.Log
import com.unity3d.ads.IUnityAdsLoadListener

/**
 * Only logs load outcomes and never changes an AdUnit status. UnityAdUnit makes a new instance for
 * each load.
 */
class UnityAdsLoadListener : IUnityAdsLoadListener {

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
  }
}
