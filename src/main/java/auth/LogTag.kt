/*
 * Supplies one fixed log tag string; being internal, it is visible only within this module.
 */
package auth

internal object LogTag {
    fun get(): String = "SwitchingAuthManager"
}
