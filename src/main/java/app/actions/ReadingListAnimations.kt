/*
 * Shows two notifications on the article-list screen, switching to the main thread first because
 * both touch views. The reading-list path finds the reading-list button in the bottom navigation,
 * sets the notification image, anchors the notification to the navigation bar and plays its
 * transition to the end state. The new-article path fades its notification in, then out, then
 * hides it. Lookup and animation failures are logged instead of thrown.
 */
package app.actions

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.bumptech.glide.Glide
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import app.ui.binding.ActivityArticleListBinding as ActivityMainBinding
import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.res.DimenResources
import app.res.DrawableResources
import app.res.ViewIds
import kotlin.math.roundToInt

suspend fun animateReadingListAdded(
    binding: ActivityMainBinding,
    imageUrl: String?,
) {
    withContext(Dispatchers.Main) {
        // get view position
        val readingListButton =
            try {
                // Indexing the first child throws if the navigation has no children, and a missing
                // id gives null; both end the whole block through return@withContext, so the image
                // and position stay unchanged.
                binding.navigationBottom[0].findViewById<View>(ViewIds.navigation_bottom_reading_list)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "ActivityMainBinding", e.fillInStackTrace(), "")
                null
            } ?: return@withContext

        // set image view data
        imageUrl?.let {
            Glide.with(binding.readingListAddedNotification.articleImage.context).load(it)
                .into(binding.readingListAddedNotification.articleImage)
        } ?: run {
            // A null URL falls back to a fixed no-image drawable.
            binding.readingListAddedNotification.articleImage.setImageDrawable(
                AppCompatResources.getDrawable(
                    binding.root.context,
                    DrawableResources.ic_article_reading_list_added_no_image,
                ),
            )
        }

        // set new view layout params
        val left = readingListButton.left
        // right holds half the button's width, not its right edge: a button spanning 100 to 180
        // gives 40.0.
        val right = (readingListButton.right - left) / 2.0
        // Centres the image container over the button: with left 100, half-width 40 and a
        // container 60 wide, the margin is 100 + 40 - 30 = 110.
        val horizontalMargin =
            (left + right.roundToInt()) - (binding.readingListAddedNotification.imageContainer.width / 2.0).roundToInt()
        val bottomMargin =
            binding.navigationBottom.top -
                binding.navigationBottom.top -
                (
                    binding.root.resources.getDimension(DimenResources.margin_small) +
                        binding.readingListAddedNotification.imageContainer.height
                ).roundToInt()

        val notification = binding.readingListAddedNotification.root
        val 						params = (notification.layoutParams as ConstraintLayout.LayoutParams)
        // Anchoring the top and left to the navigation bar makes both margins offsets from its
        // top-left corner.
        params.topToTop = binding.navigationBottom.id
        params.leftToLeft = binding.navigationBottom.id
        params.leftMargin = horizontalMargin
        params.topMargin = bottomMargin
        notification.requestLayout()
        notification.apply {
            setTransition(ViewIds.article_reading_list_added_transition_start)
            enableTransition(ViewIds.article_reading_list_added_transition_start, true)
            enableTransition(ViewIds.article_reading_list_added_transition_end, true)
            transitionToState(ViewIds.article_reading_list_added_end)
        }
    }
}

/**
 * Fades the notification in over 750 ms, waits 500 ms, fades it out over 750 ms and then sets it
 * GONE, about two seconds in all.
 */
suspend fun fadeInThenHide(binding: ActivityMainBinding) =
    withContext(Dispatchers.Main) {
        try {
            // Alpha is set to zero before the view becomes visible, so it does not appear at full
            // opacity before the fade starts.
            val newArticleNotification = binding.newArticleNotification.root.apply { alpha = 0f }

            newArticleNotification.visibility = View.VISIBLE

            fun hideLayout(layout: ConstraintLayout) {
                layout.visibility = View.GONE
            }

            fun fadeOutLayout(layout: ConstraintLayout) {
                layout.animate().apply {
                    alpha(0f)
                    duration = 750L
                    withEndAction { hideLayout(layout) }
                    startDelay = 500L
                    start()
                }
            }

            newArticleNotification.apply {
                requestLayout()
                animate().apply {
                    alpha(1f)
                    duration = 750L
                    withEndAction { fadeOutLayout(newArticleNotification) }
                    start()
                }
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "ActivityMainBinding", e.fillInStackTrace())
        }
    }
