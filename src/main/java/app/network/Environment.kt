/*
 * valueOfOrNull compares names case-sensitively, so "test" gives null while "TEST" gives TEST.
 * When the setting is unset, baseUrl falls back to one fixed local address for either environment.
 */
package app.network

/** The audio-analytics backend sessions are uploaded to; its address is a setting ("audio.analytics.url"). */
enum class Environment {
    TEST,
    PRODUCTION;

    companion object {
        const val SETTING = "audio.analytics.url"

        /** The environment stored under [name]; null when the name is missing or unknown. */
        fun valueOfOrNull(name: String?): Environment? = entries.firstOrNull { it.name == name }

        /** The analytics API's base URL for [environment] (both are pointed at this machine by the setting). */
        fun baseUrl(environment: Environment): String = System.getProperty(SETTING, "http://localhost:9091")
    }
}
