/*
 * Supplies one host string. The implementation fixes that string at construction, from a JVM
 * system property or a local default.
 */
package app.rennorio

/** Gives the JP POL audio host that podcast clip and program URLs are built on. */
interface JpPolAudioConfigDataProvider {
    fun getConfigData(): String
}

/** Reads the audio host from the setting [SETTING]; without it the host is looked for on this machine. */
class JpPolAudioConfigDataProviderImpl(
    private val host: String = System.getProperty(SETTING) ?: DEFAULT_HOST
) : JpPolAudioConfigDataProvider {
    /**
     * Returns the value chosen at construction; a later change to the property does not affect
     * this instance.
     */
    override fun getConfigData(): String = host

    companion object {
        const val SETTING = "audio.host"
        const val DEFAULT_HOST = "localhost:8092"
    }
}
