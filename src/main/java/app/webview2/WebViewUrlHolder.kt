/*
 * Fetches the UrlCreator from Hilt's singleton graph through an entry point and resolves it once,
 * during construction.
 */
package app.webview2

import android.content.Context
import app.webview.UrlCreator
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

class WebViewUrlHolder(applicationContext: Context) {
    val urlBuilder: UrlCreator

    init {
        // The context must lead to an application that carries Hilt's generated singleton
        // component, or this lookup fails.
        val hiltEntryPoint: AppEntryPoint =
            EntryPoints.get(applicationContext, AppEntryPoint::class.java)
        urlBuilder = hiltEntryPoint.provideUrlBuilder()
    }


    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppEntryPoint {
        fun provideUrlBuilder(): UrlCreator
    }
}
