/*
 * Declares one suspending callback for reacting to consent updates; callers must run it from a
 * coroutine or another suspend function.
 */
package dk.jp.android.features.elraTro

interface ConsentsHaveBeenUpdatedInterface {
    suspend fun handleConsentUpdate()
}
