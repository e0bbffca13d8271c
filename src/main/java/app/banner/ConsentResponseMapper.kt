/*
 * Maps the SDK's PredefinedUIResponse to ConsentUserResponse, converting the interaction through
 * toUserInteraction.
 */
package app.banner

import com.usercentrics.sdk.ui.PredefinedUIResponse

internal val PredefinedUIResponse.toConsentResponse: ConsentUserResponse
    get() = ConsentUserResponse(
            userInteraction = this.d().toUserInteraction,
            consents = this.b(),
            controllerId = this.c()
    )
