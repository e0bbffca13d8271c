package app.rennorio

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import rk.a_2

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
        a_2.a(applicationContext, OmnyUrlComponent::class.java).getUrlBuilder()
}
