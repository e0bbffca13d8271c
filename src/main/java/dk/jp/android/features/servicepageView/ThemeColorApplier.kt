/*
 * Sets the activity's divider color to the theme's primary color, resolved through the binding's
 * context. It is packaged as a suspend function of a coroutine scope and ignores the scope it is
 * given.
 */
package dk.jp.android.features.servicepageView

import app.ui.binding.ServicePageBinding
import dk.jp.android.features.articleList.ArticleListActivity
import kotlinx.coroutines.CoroutineScope
import androidx.core.content.ContextCompat
import app.res.ColorResources

class ThemeColorApplier(private val activity: ArticleListActivity, private val binding: ServicePageBinding) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val color = ContextCompat.getColor(binding.root.context, ColorResources.colorPrimary)
        activity.setDividerColor(color)
    }
}
