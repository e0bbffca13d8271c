// Stand-in for Google Mobile Ads (not served here): a banner view that loads a plain placeholder of its first size, or fails without a network or without an ad unit and sizes.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var adSizes: Array<AdSize>? = null
        private set
    private var destroyed = false

    fun setAdSizes(vararg sizes: AdSize) {
        adSizes = arrayOf(*sizes)
    }

    fun loadAd(request: AdManagerAdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            val size = adSizes?.firstOrNull()
            val network = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo
            when {
                adUnitId.isNullOrBlank() || size == null ->
                    adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "Ad unit id or ad size missing"))
                network?.isConnected != true ->
                    adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No network connection"))
                else -> {
                    removeAllViews()
                    val density = resources.displayMetrics.density
                    addView(TextView(context).apply {
                        text = "Ad $adUnitId"
                        gravity = Gravity.CENTER
                        setTextColor(Color.DKGRAY)
                        setBackgroundColor(Color.LTGRAY)
                    }, LayoutParams((size.width * density).toInt(), (size.height * density).toInt(), Gravity.CENTER))
                    adListener?.onAdLoaded()
                    adListener?.onAdImpression()
                }
            }
        }
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
        removeAllViews()
    }
}
