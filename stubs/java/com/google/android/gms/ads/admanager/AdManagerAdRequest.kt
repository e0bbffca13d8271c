// Stand-in for Google Mobile Ads (not served here): an ad request (no targeting is used by the app).
package com.google.android.gms.ads.admanager

class AdManagerAdRequest private constructor() {
    class Builder {
        fun build() = AdManagerAdRequest()
    }
}
