/*
 * init registers inject as a context-available listener, which ComponentActivity runs during
 * super.onCreate. Fields are therefore set before the rest of onCreate and before any subclass
 * code after its super call. componentManager is lazy, so the manager is created only on first
 * use, when a context exists. onCreate gives the SavedStateHandleHolder the default creation
 * extras when it reports invalid, so view models with a SavedStateHandle can be created; onDestroy
 * clears the holder. The view model factory wraps the superclass factory with Hilt's.
 */
package base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider
import app.di.component.ActivityComponent
import app.ui.base.KeyboardActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dk.jp.android.features.articleList.ArticleListActivity

/**
 * Base of ArticleListActivity (where Hilt's generated activity base would stand): injects the
 * activity's fields from the object graph as soon as it has a context, and gives its view models
 * the graph's factory.
 */
abstract class BaseActivity : KeyboardActivity(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    private var injected = false

    init {
        addOnContextAvailableListener { inject() }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedStateHandleHolder = componentManager.savedStateHandleHolder.also { holder ->
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    protected fun inject() {
        if (!injected) {
            // The flag is set before injecting, so a repeated context callback returns at once.
            // The cast on the next line works only when this activity is an ArticleListActivity.
            injected = true
            (generatedComponent() as ActivityComponent).injectArticleListActivity(this as ArticleListActivity)
        }
    }
}
