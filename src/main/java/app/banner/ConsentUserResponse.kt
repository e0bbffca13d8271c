/*
 * Result given to the banner callback: interaction, consents and controller id.
 */
package app.banner

data class ConsentUserResponse(val userInteraction: UserInteraction,
                               val consents: List<UsercentricsServiceConsent>,
                               val controllerId: String)
