/*
 * Wraps Unity Ads for one interstitial placement and keeps its load state in interstitialStatus
 * for AdsManager. init registers the SDK listener, initializes the SDK with unityId, marks the
 * unit REQUESTING and requests a load; reload repeats only the last two steps. The SDK listener
 * sets LOADED when a placement reports ready, and each load's UnityAdsLoadListener sets FAILED
 * when that load fails.
 */
package app.ads.unity

import android.app.Activity
import android.content.Context
import android.util.Log
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

/**
 * Unity Ads interstitial. LOADED comes from the SDK listener, FAILED from the load listener, and
 * REQUESTING is set on every load call.
 */
class UnityAdUnit(private val unityId: String, private val interstitialId: String, private val bannerId: String) : AdUnit() {

  override fun init(context: Context, adPlatform: String, timeOut: Long) {
    // Log tag carries the simple name of the calling class
    val className = Throwable().stackTrace[2].className
    Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}", "init - ${context is Activity}")
    // Registered before initialize so that ready callbacks from the SDK reach this unit.
    UnityAds.addListener(unityAdsListener)
    try {
      // The third argument turns test mode off; an exception is only logged, and the load request
      // below still goes out.
      UnityAds.initialize(context, unityId, false)
    } catch (e: Exception) {
      val errorClassName = Throwable().stackTrace[2].className
      Log.e("WALL_jujutsukaisen#${errorClassName?.substring(errorClassName.lastIndexOf(".") + 1)}", "init", e)
    }
    // Stays REQUESTING until onUnityAdsReady reports the interstitial id or the load fails;
    // AdsManager skips showing meanwhile.
    interstitialStatus = AdStatus.REQUESTING
    // Each load gets a new listener bound to this unit.
    UnityAds.load(interstitialId, UnityAdsLoadListener(this))
  }

  override fun isReady(): Boolean {
    // Asks the SDK directly instead of trusting the status, so a unit still marked LOADED after a
    // show reports false and AdsManager reloads it.
    return UnityAds.isReady(interstitialId)
  }

  override fun reload() {
    // While REQUESTING, AdsManager returns without showing, until a ready or failure callback
    // changes the status.
    interstitialStatus = AdStatus.REQUESTING
    UnityAds.load(interstitialId, UnityAdsLoadListener(this))
  }

  override fun show(activity: Activity) {
    UnityAds.show(activity, interstitialId)
  }

  override fun toString(): String {
    // AdsManager logs this string before deciding whether to show.
    return "UnityUnit(interstitialStatus=$interstitialStatus, bannerStatus=$bannerStatus)"
  }

  private val unityAdsListener = object : IUnityAdsListener {

    override fun onUnityAdsReady(placementId: String?) {
      val className = Throwable().stackTrace[2].className
      Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
          "onUnityAdsReady - placementId: $placementId")
      // A null or unknown placement id matches neither branch and changes nothing; if both ids
      // were equal, only the interstitial status would change.
      when (placementId) {
        interstitialId -> {
          interstitialStatus = AdStatus.LOADED
        }
        bannerId -> {
          bannerStatus = AdStatus.LOADED
        }
      }
    }

    override fun onUnityAdsStart(placementId: String?) {
      val className = Throwable().stackTrace[2].className
      Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
          "onUnityAdsStart - placementId: $placementId")
    }

    override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
      val className = Throwable().stackTrace[2].className
      Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
          "onUnityAdsFinish - placementId: $placementId - finishState: $finishState")
    }

    // Errors are only logged and leave the status unchanged, so a unit can stay REQUESTING unless
    // its load listener reports a failure.
    override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
      val className = Throwable().stackTrace[2].className
      Log.i("WALL_jujutsukaisen#${className?.substring(className.lastIndexOf(".") + 1)}",
          "onUnityAdsError - error: $error - message: $message")
    }
  }
}
