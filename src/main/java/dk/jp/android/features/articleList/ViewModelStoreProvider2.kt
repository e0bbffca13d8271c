package dk.jp.android.features.articleList

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Provides the activity's [ViewModelStore]. */
class ViewModelStoreProvider2(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /** @return the current activity's view model store. */
    override fun invoke() = activity.viewModelStore
}
