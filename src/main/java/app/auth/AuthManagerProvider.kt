/*
 * Fetches the singleton-scoped AuthManager once, at construction, through a Hilt entry point, so
 * that classes Hilt does not inject can still reach it through the authManager property.
 */
package app.auth

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

internal class AuthManagerProvider(applicationContext: Context) {
    val authManager: AuthManager = EntryPointAccessors.fromApplication(
        applicationContext,
        AuthManagerEntryPoint::class.java
    ).let { it.authManager }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AuthManagerEntryPoint {
        val authManager: AuthManager
    }
}
