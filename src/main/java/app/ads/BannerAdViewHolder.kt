package app.ads

import android.view.View
import app.actions.BooleanToIntConverter
import app.article.holders.BaseViewHolder
import app.auth.AuthManagerProvider
import app.res.AuthFlags
import web.content.Content

class BannerAdViewHolder(
    view: View
) : BaseViewHolder(view) {

    // The banner is only shown when ads are enabled and the user has no ad-free access
    override fun bindContent(content: Content) {
        // Reads the current access value once at bind time, so a later change to ad-free access
        // only takes effect on the next bind.
        itemView.visibility =
            BooleanToIntConverter.toVisibility(
                AuthFlags.adsEnabled &&
                    !AuthManagerProvider(itemView.context.applicationContext).authManager.getAccessStateFlow().value.hasAdFreeAccess
            )
    }

}
