/*
 * Two suspend extensions switch the toolbar between a logo image loaded by Glide and the text
 * title. All view changes run on the main dispatcher, so a caller may suspend from any context.
 */
package util

import android.view.View
import app.ui.binding.ActivityArticleListBinding
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows the image at [imageUrl] in the toolbar in place of the title; no URL hides it. */
suspend fun ActivityArticleListBinding.showImage(imageUrl: String?) {
    // A null or blank URL falls back to the title and never reaches Glide.
    if (imageUrl.isNullOrBlank()) {
        hideImage()
        return
    }
    withContext(Dispatchers.Main) {
        val image = toolbarMain.toolbarLogo
        Glide.with(image).load(imageUrl).into(image)
        toolbarMain.tvToolbarTitle.visibility = View.GONE
        image.visibility = View.VISIBLE
    }
}

/** Takes the toolbar image away and shows the title again. */
suspend fun ActivityArticleListBinding.hideImage() {
    withContext(Dispatchers.Main) {
        toolbarMain.toolbarLogo.visibility = View.GONE
        toolbarMain.tvToolbarTitle.visibility = View.VISIBLE
    }
}
