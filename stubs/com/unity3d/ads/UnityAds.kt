// Stand-in for the Unity Ads SDK (not served by any registry): only the members UnityAdUnit calls.
// It makes no network call: a load reports the placement ready, a show reports start and finish.
package com.unity3d.ads

import android.app.Activity
import android.content.Context

object UnityAds {

    enum class FinishState { ERROR, SKIPPED, COMPLETED }

    enum class UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR, INVALID_ARGUMENT, SHOW_ERROR }

    private val listeners = mutableListOf<IUnityAdsListener>()
    private val loaded = mutableSetOf<String>()
    private var gameId: String? = null

    fun addListener(listener: IUnityAdsListener) {
        listeners.add(listener)
    }

    fun initialize(context: Context, gameId: String, testMode: Boolean) {
        this.gameId = gameId
    }

    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        if (gameId == null) {
            listener.onUnityAdsFailedToLoad(placementId)
            return
        }
        loaded.add(placementId)
        listener.onUnityAdsAdLoaded(placementId)
        listeners.toList().forEach { it.onUnityAdsReady(placementId) }
    }

    fun isReady(placementId: String): Boolean = placementId in loaded

    /**
     * Reports start and finish at once without showing anything, unlike the real SDK, which opens
     * an ad screen and reports these events later.
     */
    fun show(activity: Activity, placementId: String) {
        if (!loaded.remove(placementId)) {
            listeners.toList().forEach { it.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId) }
            return
        }
        listeners.toList().forEach { it.onUnityAdsStart(placementId) }
        listeners.toList().forEach { it.onUnityAdsFinish(placementId, FinishState.COMPLETED) }
    }
}
