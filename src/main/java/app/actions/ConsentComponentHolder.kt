/*
 * Resolves a ConsentProvider once, at construction, from the Hilt singleton component through the
 * ConsentComponent entry point, using the given application context.
 */
package app.actions

import android.content.Context
import app.auth.ConsentProvider
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class ConsentComponentHolder(applicationContext: Context) {
    // Looks the consent provider up through a Hilt entry point
    val consentManager: ConsentProvider = EntryPointAccessors.fromApplication(
        applicationContext,
        ConsentComponent::class.java
    ).getConsentManager()

    /**
     * Hilt backs this interface with the singleton component, so getConsentManager returns
     * whichever ConsentProvider that component binds.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ConsentComponent {
        fun getConsentManager() : ConsentProvider
    }
}
