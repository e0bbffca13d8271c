package pn

import app.BuildConfig

object AppConfig {
    const val ENABLE_LOGGING = BuildConfig.DEBUG
}
