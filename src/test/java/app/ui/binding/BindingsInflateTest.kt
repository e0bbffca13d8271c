/*
 * Checks, under Robolectric with the app theme, that each view binding class can bind the view
 * tree inflated from the layout paired with it. It also checks that the main activity's binding
 * wires up its included toolbar and the bottom navigation menu. The first test walks a table of
 * layout and binding pairs and calls each class's static bind(View) by reflection, so a new
 * binding needs only a new pair in the table. The second test inflates the activity binding
 * directly, then checks the roots of its included layouts and the order of the menu items.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import app.res.LayoutResources
import app.res.StyleResources
import app.res.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each binding finds every view it requires in the layout it stands for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingsInflateTest {

    /**
     * Pairs each layout resource with the binding class that must bind it, and the pairing does
     * not follow the names: article_content_related_row, for example, is bound by
     * LockedArticleBinding. A layout that lacks a view its binding requires makes bind throw, and
     * that fails the test. The loop stops at the first failure, so later pairs go unchecked in
     * that run.
     */
    private val layouts = listOf(
        LayoutResources.activity_main to ActivityArticleListBinding::class.java,
        LayoutResources.fragment_article_view to ArticleBinding::class.java,
        LayoutResources.article_content_debug_overlay to ArticleContentDebugOverlayBinding::class.java,
        LayoutResources.article_content_related to ArticleContentRelatedBinding::class.java,
        LayoutResources.article_list_row_new_frapi_most_read to ArticleItemBinding::class.java,
        LayoutResources.fragment_article_list to ArticleListBinding::class.java,
        LayoutResources.article_list_row_new_frapi_standard to ArticleListRowBinding::class.java,
        LayoutResources.byline_author_complex_content to AuthorInfoBinding::class.java,
        LayoutResources.article_content_byline to AuthorsBinding::class.java,
        LayoutResources.banner_ad_view_frame to BannerAdBinding::class.java,
        LayoutResources.article_list_block_header to BlockHeaderBinding::class.java,
        LayoutResources.bottom_sheet_dialog_content to BottomSheetContentBinding::class.java,
        LayoutResources.bottom_sheet_dialog to BottomSheetDialogBinding::class.java,
        LayoutResources.byline_maerke_content to BrandLabelBinding::class.java,
        LayoutResources.markers_breaking to BreakingMarkerBinding::class.java,
        LayoutResources.byline_simple_content to BylineBinding::class.java,
        LayoutResources.article_content_list to ContainerBinding::class.java,
        LayoutResources.fragment_content_debug to ContentDebugBinding::class.java,
        LayoutResources.fragment_drawer_header to DrawerHeaderBinding::class.java,
        LayoutResources.article_content_fact to FactboxBinding::class.java,
        LayoutResources.markers_crosspublished to FinansMarkerBinding::class.java,
        LayoutResources.article_content_share_gift to GiftShareBinding::class.java,
        LayoutResources.article_content_inline_image to ImageCaptionBinding::class.java,
        LayoutResources.article_content_top_image to ImageCaptionBinding2::class.java,
        LayoutResources.article_list_job_ad to JobItemBinding::class.java,
        LayoutResources.article_content_list_element to ListItemBinding::class.java,
        LayoutResources.markers_live to LiveAnimationBinding::class.java,
        LayoutResources.loading_more to LoadingItemBinding::class.java,
        LayoutResources.article_content_related_row to LockedArticleBinding::class.java,
        LayoutResources.fragment_drawer_menu to NavigationDrawerBinding::class.java,
        LayoutResources.article_reading_list_clear_all to NoMoreItemBinding::class.java,
        LayoutResources.no_more_results to NoMoreResultsBinding::class.java,
        LayoutResources.fragment_paywall to PaywallBinding::class.java,
        LayoutResources.article_content_banner_ad_margin to PlainViewBinding::class.java,
        LayoutResources.article_content_podcast_list_item to PodcastItemBinding::class.java,
        LayoutResources.fragment_podcast_list to PodcastListBinding::class.java,
        LayoutResources.article_content_podcast_list to PodcastPlayerBinding::class.java,
        LayoutResources.article_reading_list_pop_up_remove to PopUpBinding::class.java,
        LayoutResources.article_reading_list_added to PopUpBinding2::class.java,
        LayoutResources.bottom_sheet_dialog_content_loading to ProgressLoadingBinding::class.java,
        LayoutResources.article_content_header to PublicationInfoBinding::class.java,
        LayoutResources.fragment_reading_list to ReadingListBinding::class.java,
        LayoutResources.article_content_reading_list_control to ReadingListControlBinding::class.java,
        LayoutResources.article_content_review to ReviewBoxBinding::class.java,
        LayoutResources.search_result_list_item to SectionTimeInfoBinding::class.java,
        LayoutResources.fragment_service_page to ServicePageBinding::class.java,
        LayoutResources.bottom_sheet_dialog_content_gift to ShareButtonsBinding::class.java,
        LayoutResources.article_content_quote to SourceTextBinding::class.java,
        LayoutResources.article_content_text to TextBinding::class.java,
        LayoutResources.article_content_unsupported_content_placeholder to TextViewBinding::class.java,
        LayoutResources.common_toolbar to ToolbarMainBinding::class.java,
        LayoutResources.fragment_video to VideoPlayerBinding::class.java,
        LayoutResources.article_content_video to VideoThumbItemBinding::class.java,
        LayoutResources.web_content_frame to WebContentFrameBinding::class.java,
    )

    @Test
    fun everyBindingBindsItsInflatedLayout() {
        // Inflating through a theme wrapper makes the theme attributes the layouts refer to
        // resolve against AppTheme rather than the application's own theme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), StyleResources.AppTheme)
        val inflater = LayoutInflater.from(context)
        for ((layout, binding) in layouts) {
            // Passing a parent with attachToRoot false gives the root the layout params a
            // FrameLayout child would get. It still returns the layout's own root, not the parent,
            // which is the view bind is given.
            val root = inflater.inflate(layout, FrameLayout(context), false)
            // The receiver is null because bind is static. A required view that bind cannot find
            // surfaces as an exception from invoke and fails the test there.
            val bound = binding.getMethod("bind", View::class.java).invoke(null, root) as ViewBinding
            // The binding's simple name is the message, so a failure names the class. The bound
            // root must be the very view that was passed in.
            assertSame(binding.simpleName, root, bound.root)
        }
    }

    @Test
    fun mainActivityBindingInflatesWithItsIncludes() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), StyleResources.AppTheme)
        // inflate without a parent builds activity_main together with its included layouts, which
        // appear as nested bindings such as toolbarMain.
        val binding = ActivityArticleListBinding.inflate(LayoutInflater.from(context))
        // The drawer layout is the layout's root view, so root and drawerLayout must be the same
        // object.
        assertSame(binding.root, binding.drawerLayout)
        // The included toolbar layout likewise has the toolbar itself as its root.
        assertSame(binding.toolbarMain.root, binding.toolbarMain.toolbar)
        // Item IDs are read in menu position order, so the menu must hold exactly these four tabs,
        // in this order, and no others.
        val menu = binding.navigationBottom.menu
        assertEquals(
            listOf(ViewIds.navigation_bottom_frontpage, ViewIds.navigation_bottom_latest_news,
                ViewIds.navigation_bottom_podcast, ViewIds.navigation_bottom_reading_list),
            (0 until menu.size()).map { menu.getItem(it).itemId },
        )
    }
}
