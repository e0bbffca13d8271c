// Stand-in for Google Mobile Ads (not served here): why an ad failed to load.
package com.google.android.gms.ads

data class LoadAdError(val code: Int, val message: String, val domain: String = "com.google.android.gms.ads") {
    companion object {
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}
