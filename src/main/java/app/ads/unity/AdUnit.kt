/*
 * Contract for one platform's ad unit; subclasses and their listeners update both statuses, and
 * AdsManager reads interstitialStatus.
 */
package app.ads.unity

import android.app.Activity
import android.content.Context

abstract class AdUnit {

  var interstitialStatus = AdStatus.NONE

  var bannerStatus = AdStatus.NONE

  abstract fun init(context: Context, adPlatform: String, timeOut: Long)

  abstract fun isReady(): Boolean

  abstract fun reload()

  abstract fun show(activity: Activity)

}
