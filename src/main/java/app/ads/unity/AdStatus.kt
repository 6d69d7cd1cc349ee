/*
 * Load state of an ad placement, read by AdsManager to choose between showing, reloading or
 * waiting.
 */
package app.ads.unity

enum class AdStatus {

  NONE,

  REQUESTING,

  LOADED,

  FAILED
}
