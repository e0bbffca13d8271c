/*
 * Maps a build environment to its audio backend by name.
 */
package environment

import auth.session.BuildEnvironment

/** The JP/Pol audio backend the podcast players use, one per build environment (switchable in debug). */
enum class AudioEnvironment {
    DEBUG,
    INHOUSE,
    RELEASE;

    companion object {
        /**
         * Names must match BuildEnvironment's; otherwise valueOf throws IllegalArgumentException.
         */
        fun fromEnvironment(buildEnvironment: BuildEnvironment): AudioEnvironment = valueOf(buildEnvironment.name)
    }
}
