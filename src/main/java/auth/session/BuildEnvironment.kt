/*
 * fromName ignores case, so "debug" gives DEBUG; a null or unknown name gives RELEASE.
 */
package auth.session

enum class BuildEnvironment {
    DEBUG,
    INHOUSE,
    RELEASE;

    companion object {
        fun fromName(name: String?): BuildEnvironment =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: RELEASE
    }
}
