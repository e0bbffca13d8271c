package app.actions

import android.content.Context
import app.auth.ConsentProvider
import dagger.hilt.android.EntryPointAccessors

class ConsentComponentHolder(applicationContext: Context) {
    // Looks the consent provider up through a Hilt entry point
    val consentManager: ConsentProvider = EntryPointAccessors.fromApplication(
        applicationContext,
        ConsentComponent::class.java
    ).getConsentManager()

    interface ConsentComponent {
        fun getConsentManager() : ConsentProvider
    }
}
