/*
 * Ignores its scope and emits false into the Boolean state flow it was given.
 */
package dk.jp.android.features.articleList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class ClearLoadingEmitter(
    private val stateFlow: MutableStateFlow<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        stateFlow.emit(false)
    }
}
