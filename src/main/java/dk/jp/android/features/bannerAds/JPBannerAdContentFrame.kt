/*
 * Shows a banner ad row in a list, placing a hosted ad view in its frame and setting margins,
 * header and spacing from the ad state and the small-screen ad's flags.
 * setRecyclerViewViewStorageView moves an ad view into the frame, binds its cached content with
 * its stored state, and then adds it. bindContent picks visibilities and divider margins, and in
 * hidden states it releases the hosted ad and detaches it. After every bind that gets past the
 * early checks, the first sticky-header fragment in the article list activity, if there is one, is
 * asked to refresh.
 */
package dk.jp.android.features.bannerAds

import app.actions.toVisibility as convertToIntVisibility
import app.actions.findArticleListActivity
import app.actions.removeFromParent
import ads.AdState
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.BannerAdBinding
import webview.ContentModel
import webview.RecyclerHost
import webview.StorageView
import recyclerview.ViewState
import app.res.AuthFlags
import app.res.R
import rounding.CeilAwayFromZeroToInt
import app.stickyheader.RefreshHandler as StickyHeader

class JPBannerAdContentFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr),
    RecyclerHost {

    private val binding = BannerAdBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    override fun bindContent(content: ContentModel?, viewState: ViewState) {
        // If any piece is missing (a state that is not an AdState, content that is not BannerAds,
        // or no small-screen ad), the row keeps its current layout; the large-screen ad is not
        // read here.
        val adState = viewState as? AdState ?: return
        val bannerAds = content as? BannerAds ?: return
        val smallScreenBannerAd = bannerAds.smallScreen ?: return
        val isVisible = when (adState) {
            AdState.ERROR,
            AdState.DISABLED,
            AdState.UNINITIATED,
            AdState.HIDE -> {
                // For hidden states, the hosted ad view is released and detached from this frame,
                // which stays in its list. This happens only when an ad view is present.
                getRecyclerViewViewStorageViewInterface()?.let {
                    it.release()
                    (it as View).removeFromParent()
                }
                false
            }

            else -> true
        }
        val visibility = isVisible.convertToIntVisibility()
        // The root and frame stay shown while UNINITIATED even though the header does not. For
        // example, UNINITIATED gives isVisible false but this value shown, while ERROR hides both.
        val uninitializedVisibility =
            (adState == AdState.UNINITIATED || isVisible).convertToIntVisibility()
        val extraBottomMargin = (isVisible && smallScreenBannerAd.showExtraBottomMargin).convertToIntVisibility()
        val extraTopMargin = (isVisible && smallScreenBannerAd.showExtraTopMargin).convertToIntVisibility()
        // Margins are chosen as dimension resources and turned into pixels further down, rounded
        // up away from zero.
        val topMargin = if (smallScreenBannerAd.showSmallDividerTopMargin) {
            R.dimen.recyclerview_divider_height
        } else {
            R.dimen.no_recyclerview_divider_height
        }
        val bottomMargin = if (smallScreenBannerAd.showSmallDividerBottomMargin) {
            R.dimen.recyclerview_divider_height
        } else {
            R.dimen.no_recyclerview_divider_height
        }
        binding.bannerAdExtraBottomMargin.visibility = extraBottomMargin
        binding.bannerAdExtraTopMargin.visibility = extraTopMargin
        binding.bannerAdRoot.apply {
            // The cast needs the root's params to be LinearLayout params, and setting them again
            // applies the new margins.
            val layoutParams = layoutParams as LayoutParams
            layoutParams.topMargin =
                resources.getDimension(topMargin).CeilAwayFromZeroToInt()
            layoutParams.bottomMargin =
                resources.getDimension(bottomMargin).CeilAwayFromZeroToInt()
            setLayoutParams(layoutParams)
            this.visibility = uninitializedVisibility
        }
        binding.bannerAdHeader.visibility = visibility
        binding.bannerAdBottomMargin.visibility = visibility
        binding.bannerFrame.visibility = uninitializedVisibility
        // This searches the hosting activity's fragments for the first one that implements the
        // refresh handler.
        binding.root.context.findArticleListActivity()?.let { activity ->
            (activity.supportFragmentManager
                .fragments
                .firstOrNull { it is StickyHeader } as? StickyHeader)
                ?.refreshData()
        }
    }

    /**
     * Finds the hosted ad by its banner id anywhere under the binding root, and gives null when no
     * view has that id.
     */
    override fun getRecyclerViewViewStorageViewInterface(): StorageView? =
        binding.root.findViewById<View>(R.id.banner) as StorageView?

    override fun setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface: StorageView) {
        val frame = binding.bannerFrame

        // Nothing happens unless the view is a View, the ad flag in AuthFlags is on, and the view
        // is an AdManagerAdViewCompat.
        if (recyclerViewViewStorageViewInterface !is View ||
            !AuthFlags.AD_MAN ||
            recyclerViewViewStorageViewInterface !is AdManagerAdViewCompat
        ) {
            return
        }
        // The frame is emptied and the view is detached from any old parent, because a view that
        // still has a parent cannot be added.
        frame.removeAllViewsInLayout()
        recyclerViewViewStorageViewInterface.removeFromParent()
        // Binding uses the state the ad view stores for the frame's current orientation, and if
        // there is no cached content it is skipped.
        recyclerViewViewStorageViewInterface.getViewState(frame.resources.configuration.orientation)
            .let { state ->
                recyclerViewViewStorageViewInterface.cachedContent?.let { content ->
                    bindContent(content, state)
                }
            }
        frame.addView(
            recyclerViewViewStorageViewInterface,
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
        (recyclerViewViewStorageViewInterface as? AdManagerAdViewCompat)?.let { compat ->
            frame.removeAllViewsInLayout()
            compat.removeFromParent()
            // The same detach, bind and add steps run again on the same view through its
            // AdManagerAdViewCompat type, which leaves it as the frame's only child.
            compat.getViewState(frame.resources.configuration.orientation)
                .let { state ->
                    compat.cachedContent?.let { content ->
                        bindContent(content, state)
                    }
                }
            frame.addView(
                compat,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
        }
    }
}
