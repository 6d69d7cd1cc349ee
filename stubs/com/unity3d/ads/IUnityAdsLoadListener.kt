// Stand-in for the Unity Ads SDK's load listener type (see UnityAds.kt).
package com.unity3d.ads

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String?)
    fun onUnityAdsFailedToLoad(placementId: String?)
}
