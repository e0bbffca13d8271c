/*
 * Joins fixed app and device facts with the user's consent. setConsentChosen records the choice,
 * hasConsentBeenChosen reads it, and getConsentFlow emits consent states as a flow.
 */
package app.auth

import app.model.AppInfo
import app.model.ConsentState
import dk.jp.jpauthmanager.entities.bff.accessManagement.DeviceInformation
import kotlinx.coroutines.flow.Flow

/**
 * Information about the app and the device, sent with access requests and tracking.
 */
interface ConsentProvider {
    val appInfo: AppInfo
    val appVersionLabel: String
    val deviceInformation: DeviceInformation
    val debugInfo: String

    fun setConsentChosen(chosen: Boolean)
    fun getConsentFlow(): Flow<ConsentState>
    fun hasConsentBeenChosen(): Boolean
}
