/*
 * onCreate runs inject before super.onCreate, so the application's injected fields are set before
 * the rest of its onCreate reads them. The injected flag makes any later call return without
 * injecting again. The cast to JpApplication means injection works only when the running
 * application is a JpApplication.
 */
package application

import android.app.Application
import androidx.annotation.CallSuper
import app.di.component.AppComponent
import app.di.component.DaggerAppComponent
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dk.jp.android.app.JpApplication

/**
 * Base of JpApplication (where Hilt's generated application base would stand): builds the
 * object graph (DaggerAppComponent) and injects the application before its onCreate runs.
 */
abstract class BaseApplication : Application(), GeneratedComponentManagerHolder {
    /**
     * The lambda builds the graph with an ApplicationContextModule around this application, which
     * is how the graph receives its application context.
     */
    private val componentManager = ApplicationComponentManager {
        DaggerAppComponent.newBuilder()
            .setDependencies(ApplicationContextModule(this))
            .build()
    }

    private var injected = false

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    @CallSuper
    override fun onCreate() {
        inject()
        super.onCreate()
    }

    protected fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as AppComponent).injectApplication(this as JpApplication)
        }
    }
}
