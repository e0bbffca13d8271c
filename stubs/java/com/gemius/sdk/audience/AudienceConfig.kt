// Stand-in for the Gemius SDK public API (not served here): where audience hits go and under which script identifier.
package com.gemius.sdk.audience

class AudienceConfig private constructor() {
    @Volatile
    private var hitCollectorHost: String? = null
    @Volatile
    private var scriptIdentifier: String? = null

    fun setHitCollectorHost(host: String) {
        hitCollectorHost = host
    }

    fun getHitCollectorHost() = hitCollectorHost

    fun setScriptIdentifier(identifier: String) {
        scriptIdentifier = identifier
    }

    fun getScriptIdentifier() = scriptIdentifier

    companion object {
        private val singleton = AudienceConfig()

        @JvmStatic
        fun getSingleton() = singleton
    }
}
