package app.bff

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Fetches the backend address (the graph's BffHostProvider) through a Hilt entry point where constructor injection is unavailable.
 */
class BffConfigHolder(applicationContext: Context) {
    val bffConfig: BffHostProvider

    init {
        // The context must be the application context for SingletonComponent lookup.
        val hiltEntryPoint: AppEntryPoint =
            EntryPoints.get(applicationContext, AppEntryPoint::class.java)
        bffConfig = hiltEntryPoint.provideBffConfig()
    }


    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppEntryPoint {
        fun provideBffConfig(): BffHostProvider
    }
}
