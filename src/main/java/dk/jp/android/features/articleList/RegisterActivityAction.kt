package dk.jp.android.features.articleList

import consent.BaseElraTro
import java.lang.ref.WeakReference

/**
 * Hands an activity reference to the [BaseElraTro].
 *
 * @property consentManager The consent manager.
 * @property activity The activity to register.
 */
class RegisterActivityAction(
    private val consentManager: BaseElraTro,
    private val activity: ArticleListActivity
) : suspend () -> Unit {
    /** Passes a weak reference of [activity] to the consent manager. */
    override suspend fun invoke() {
        // The activity is wrapped in a WeakReference, so the consent manager does not keep it from
        // being collected.
        consentManager.attachActivity(WeakReference(activity))
    }
}
