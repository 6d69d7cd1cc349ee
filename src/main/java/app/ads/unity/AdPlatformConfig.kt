/*
 * Open base type for per-platform ad settings, extended by UnityAdConfig.
 */
package app.ads.unity

open class AdPlatformConfig
