// Stand-in for the Usercentrics SDK (not served here): a service's consent, the ready status and the banner's answer.
package com.usercentrics.sdk

data class UsercentricsServiceConsent(
    val templateId: String,
    val status: Boolean,
    val dataProcessor: String,
    val version: String,
    val type: UsercentricsConsentType?,
    val isEssential: Boolean,
)

enum class UsercentricsConsentType { EXPLICIT, IMPLICIT }

class UsercentricsReadyStatus(val shouldCollectConsent: Boolean, val consents: List<UsercentricsServiceConsent>)

enum class UsercentricsUserInteraction { ACCEPT_ALL, DENY_ALL, GRANULAR, NO_INTERACTION }

class UsercentricsConsentUserResponse(
    val userInteraction: UsercentricsUserInteraction,
    val consents: List<UsercentricsServiceConsent>,
)

class UsercentricsOptions(val settingsId: String) {
    var defaultLanguage: String = "en"
    var loggerLevel: UsercentricsLoggerLevel = UsercentricsLoggerLevel.NONE
}

enum class UsercentricsLoggerLevel { NONE, ERROR, WARNING, DEBUG }
