package app.identity

import android.content.Context
import consent.BaseElraTro
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Reads BaseElraTro from the Hilt singleton graph for code that cannot use constructor
 * injection.
 */
class IdentityHolder(applicationContext: Context) {
    val identity: BaseElraTro

    init {
        // Needs the application context, since the entry point is installed in SingletonComponent.
        val hiltEntryPoint: AppEntryPoint =
            EntryPoints.get(applicationContext, AppEntryPoint::class.java)
        identity = hiltEntryPoint.provideIdentity()
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppEntryPoint {
        fun provideIdentity(): BaseElraTro
    }
}
