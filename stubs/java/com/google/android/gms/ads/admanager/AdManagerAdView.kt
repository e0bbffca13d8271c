// Stand-in for Google Mobile Ads (not served here): a banner view that loads a plain placeholder of its first size with the creative text the ad inventory (ads.json) books for its ad unit; it fails without an ad unit and sizes, without a network, or with no fill for an ad unit the inventory does not book.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONObject
import java.io.File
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
            val creative = inventory().optString(adUnitId.orEmpty()).ifEmpty { null }
            when {
                adUnitId.isNullOrBlank() || size == null ->
                    adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "Ad unit id or ad size missing"))
                network?.isConnected != true ->
                    adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No network connection"))
                creative == null ->
                    adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill for $adUnitId"))
                else -> {
                    removeAllViews()
                    val density = resources.displayMetrics.density
                    addView(TextView(context).apply {
                        text = creative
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

    /** The booked ad units with their creative's text: ads.json in the "ads.data" folder, else in stubs/server/data seen from the project root or app/. */
    private fun inventory(): JSONObject =
        (listOfNotNull(System.getProperty("ads.data")) + listOf("stubs/server/data", "../stubs/server/data"))
            .map { File(it, "ads.json") }.firstOrNull { it.isFile }
            ?.let { JSONObject(it.readText()) } ?: JSONObject()

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
        removeAllViews()
    }
}
