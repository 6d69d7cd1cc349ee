/*
 * Holds the three Unity Ads ids; toString prints them under a short Unity label.
 */
package app.ads.unity

data class UnityAdConfig(val unityId: String, val interstitialId: String, val bannerId: String) : AdPlatformConfig() {

  override fun toString(): String {
    return "Unity(unityId=$unityId, interstitialId=$interstitialId, bannerId=$bannerId)"
  }
}
