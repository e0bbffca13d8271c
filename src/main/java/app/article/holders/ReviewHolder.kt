/*
 * Shows a review box: a nested list of reviews with its own ArticleContentAdapter, a six-star
 * rating, and type, title and teaser lines that are hidden when blank. The rating shows only when
 * it parses to a whole number from 0 to 6. Set stars fill from the left and the rest are unset, so
 * every star is redrawn on each bind. unbind stops the holders of the nested adapter.
 */
package app.article.holders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.ArticleContentAdapter
import app.res.DrawableResources
import app.ui.binding.ReviewBoxBinding
import web.content.Content
import web.content.ReviewBoxContent

class ReviewHolder(view: View) : BaseViewHolder(view) {
    private val binding = ReviewBoxBinding.bind(itemView)

    /**
     * Ratings outside rating..maxStars, 0 to 6 here, or non-numeric, hide the stars.
     */
    private var rating: Int = 0 // lowest accepted rating value
    private val maxStars = 6

    override fun bindContent(content: Content) {
        // Kept out of recycling while its nested review list is bound.
        setIsRecyclable(false)
        val reviewBox = content as ReviewBoxContent
        val reviewRecycler = binding.reviewContent
        val reviews = reviewBox.reviews
        // A null or empty review list hides the nested list, and whatever adapter it had stays
        // attached.
        if (reviews?.isNotEmpty() == true) {
            reviewRecycler.layoutManager = LinearLayoutManager(itemView.context)
            // A new adapter on each bind, filled from the same reviews.
            reviewRecycler.adapter = ArticleContentAdapter()
            (reviewRecycler.adapter as ArticleContentAdapter).updateContent(itemView.context, reviewBox.reviews)
            reviewRecycler.visibility = View.VISIBLE
        } else {
            reviewRecycler.visibility = View.GONE
        }
        // Examples: "4" gives 4, while "7", "-1", "4.5" and "four" give null and hide the stars.
        val determinedRating = reviewBox.ratingValue?.toIntOrNull()?.takeIf {
            IntRange(rating, maxStars).contains(it)
        }

        when {
            determinedRating != null -> {
                binding.reviewStars.visibility = View.VISIBLE
                // set "set" stars
                starViews.take(determinedRating).forEach {
                    it.setImageResource(DrawableResources.ic_rating_star_set)
                }

                // set "unset" stars
                starViews.takeLast(maxStars - determinedRating).forEach {
                    it.setImageResource(DrawableResources.ic_rating_star_unset)
                }
            }

            else -> {
                binding.reviewStars.visibility = View.GONE
            }
        }

        with(binding.reviewBoxType) {
            text = reviewBox.type
            visibility = if (!reviewBox.type.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        with(binding.reviewBoxTitle) {
            text = reviewBox.title
            visibility = if (!reviewBox.title.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        with(binding.reviewBoxTeaser) {
            text = reviewBox.teaser
            visibility = if (!reviewBox.teaser.isNullOrBlank()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Order matters: take and takeLast rely on star1 to star6 in sequence, sized to maxStars.
     */
    private val starViews: List<ImageView>
        get() {
            // Builds a new list, in star order, on each access.
            return arrayOf(
                binding.star1,
                binding.star2,
                binding.star3,
                binding.star4,
                binding.star5,
                binding.star6,
            ).asList()
        }

    override fun unbind() {
        val adapter = binding.reviewContent.adapter as? ArticleContentAdapter
        // Acts only when the nested list has an ArticleContentAdapter, which it lacks if no bind
        // has had reviews.
        adapter?.stopHolders()
    }
}
