/*
 * Declares primary and fallback host lookups, plus a shared extension giving each build
 * environment its host.
 */
package app.bff

import auth.session.BuildEnvironment

interface BffConfig {
    fun primaryHost() : String
    fun fallbackHost() : String

    /// The BFF host for the build environment
    fun BuildEnvironment.hostFor() : String {
        // Without an else branch, a new environment won't compile until it is mapped.
        return when (this) {
            BuildEnvironment.DEBUG -> "app-bff.dev.aws.news-site.example"
            BuildEnvironment.INHOUSE -> "app-bff.test.aws.news-site.example"
            BuildEnvironment.RELEASE -> "app-bff.aws.news-site.example"
        }
    }

}
