/*
 * Asks Hilt's singleton component for the audio config provider once, when this object is built,
 * so that code which is not injected can reach it through config.
 */
package app.rennorio

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.EntryPointAccessors

/**
 * Convenience class to hold a JpPolAudioConfigDataProvider object obtained from a Dagger component.
 */
class ConfigHolder(applicationContext: Context) {
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ConfigComponent {
        fun getConfig(): JpPolAudioConfigDataProvider
    }

    val config: JpPolAudioConfigDataProvider =
        EntryPointAccessors.fromApplication(applicationContext, ConfigComponent::class.java).getConfig()
}
