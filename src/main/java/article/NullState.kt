/*
 * A ProgressState that does nothing: setters ignore their input, isEnabled is always false, and
 * getState reports UNKNOWN.
 */
package article

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

class NullState : ProgressState {
    override fun setProgress(progress: Int) {
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun setSelection(selection: Int) {
    }

    override fun getState(): State<LoadStatus> {
        return mutableStateOf(LoadStatus.UNKNOWN)
    }
}
