package app.rennorio

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.EntryPointAccessors

/**
 * Convenience class to hold a OmnyUrlBuilder object obtained from a Dagger component.
 */
class OmnyUrlHolder(applicationContext: Context) {
    /**
     * Entry point into the singleton component, letting code outside Hilt injection obtain the URL
     * builder.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface OmnyUrlComponent {
        fun getUrlBuilder(): OmnyUrlBuilder
    }

    /**
     * Looked up once, when this holder is built, from the application context.
     */
    val urlBuilder: OmnyUrlBuilder =
        EntryPointAccessors.fromApplication(applicationContext, OmnyUrlComponent::class.java).getUrlBuilder()
}
