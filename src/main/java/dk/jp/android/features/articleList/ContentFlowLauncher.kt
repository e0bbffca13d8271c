/*
 * Starts two collectors in the given scope. One shows or hides the status message and its divider
 * from the info-message flow, and the other turns update-info values into in-app update requests.
 * Both touch views on the main dispatcher, and invoke returns once both are launched.
 */
package dk.jp.android.features.articleList

import android.view.View
import app.consent3.InfoMessageRepository
import app.consent3.UpdateInfoChecker
import com.google.android.play.core.install.model.AppUpdateType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContentFlowLauncher(private val activity: ArticleListActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch {
            InfoMessageRepository.getInfoMessage().collect { subtitle ->
                withContext(Dispatchers.Main) {
                    // If the binding is gone, for example after the view is destroyed, this value
                    // is skipped and collection goes on.
                    val subtitleView = activity.binding?.statusMessage ?: return@withContext
                    val subtitleDivider = activity.binding?.dividerBrandStatusMessage ?: return@withContext

                    val visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
                    subtitleView.visibility = visibility

                    subtitleDivider.visibility = visibility

                    // Blank text such as "  " is cleared to null instead of being shown.
                    val subtitleText = if (subtitle.isNullOrBlank()) null else subtitle
                    subtitleView.text =  subtitleText
                }
            }
        }
        scope.launch {
            UpdateInfoChecker.getUpdateInfoFlow().collect { value ->
                withContext(Dispatchers.Main) {
                    // Matching ignores case, so "Immediate" gives IMMEDIATE; null or any other
                    // value requests nothing.
                    val mode = when (value?.lowercase()) {
                        "flexible" -> AppUpdateType.FLEXIBLE
                        "immediate" -> AppUpdateType.IMMEDIATE
                        else -> null
                    }
                    if (mode != null) {
                        activity.requestAppUpdate(mode)
                    }
                }
            }
        }
    }
}
