package dk.jp.android.features.articleList

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Returns the activity's view model store each time it is invoked.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
