/*
 * Default UiFactory that builds a DefaultUiPresenter from the facade and options; the Context
 * argument is not passed on.
 */
package app.banner

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions
import consent.core.ConsentFacade

internal class DefaultUiFactory : UiFactory {

    override fun create(
            application: ConsentFacade,
            options: UsercentricsOptions,
            context: Context?
    ): UiPresenter {
        return DefaultUiPresenter(
                application,
                options,
        )
    }
}
