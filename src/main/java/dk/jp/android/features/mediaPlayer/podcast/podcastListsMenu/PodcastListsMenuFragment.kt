/*
 * Shows the podcast programs listed under one menu item, handed in through the fragment's
 * arguments. newInstance stores the item in a Bundle and onCreate reads it back under the same
 * key. The view binding exists only from onCreateView to onDestroyView. onViewCreated attaches the
 * adapter, sets the host toolbar title and calls updateAdapter. updateAdapter turns the item's
 * child URLs into request URLs through loadPrograms, which starts one IO fetch per program and
 * returns the pending results without waiting for them.
 */
package dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.ColorResources
import app.ui.binding.PodcastListBinding
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastOrigin
import dk.jp.common.JPLog
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.article.ArticleContentAdapter
import dk.jp.android.features.articleList.FetchPodcastProgram
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import content.ContentItem
import app.cache.CacheHolder

class PodcastListsMenuFragment : Hilt_PodcastListsMenuFragment() {

    /**
     * Holds a value only while the view exists; it is null before onCreateView and after
     * onDestroyView.
     */
    private var binding: PodcastListBinding? = null
    @Inject
    lateinit var podcastUrlProvider: OmnyUrlBuilder
    @Inject
    lateinit var jpPolAudioConfigDataProvider: JpPolAudioConfigDataProvider
    @set:Inject
    var podcastRepository: CacheHolder? = null
    private var podcastMenuItem: SectionsItem? = null
    /**
     * The adapter lives as long as the fragment, not the view, so it is reused each time the view
     * is created again.
     */
    private val adapter = ArticleContentAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later use the typed getParcelable overload, and older versions use the
        // untyped one. Both give null when there are no arguments.
        podcastMenuItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "PODCAST_LISTS_MENUITEM_BUNDLE_KEY",
                SectionsItem::class.java
            )
        } else {
            arguments?.getParcelable("PODCAST_LISTS_MENUITEM_BUNDLE_KEY")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PodcastListBinding.inflate(inflater, container, false)
        // The !! cannot fail, because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here so that it does not keep a
        // reference to the destroyed RecyclerView.
        binding?.podcastList?.apply {
            this.adapter = null
            this.layoutManager = null
        }
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.podcastList?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PodcastListsMenuFragment.adapter
        }

        val activity: ArticleListActivity? = articleListActivity
        // The toolbar changes only when articleListActivity is non-null and the menu item has a
        // display title.
        if (activity != null && podcastMenuItem != null) {
            podcastMenuItem?.getDisplayTitle(context)?.let { toolbarTitle ->
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    activity.setDividerColor(ContextCompat.getColor(activity, ColorResources.colorPrimary))
                    activity.applyToolbarTitleDefaults(toolbarTitle, showToolbarImage = false)
                }
            }
        }

        val podcastOrigin = podcastMenuItem?.podcastOrigin
        val podcastLinks = podcastMenuItem?.children
        updateAdapter(podcastOrigin, podcastLinks)
    }

    fun updateAdapter(podcastOrigin : PodcastOrigin?, podcastLinks: List<SectionsItem>?) {
        // Returns without doing anything when the view is gone or the list holds some other
        // adapter type, so calls made outside the view lifecycle are ignored.
        val adapter = binding?.podcastList?.adapter as? ArticleContentAdapter ?: return

        val items = mutableListOf<ContentItem>()

        when (podcastOrigin) {
            PodcastOrigin.JPPOL_AUDIO -> {
                // Null URLs are dropped and duplicates are merged. For example, children with URLs
                // a, a and null give the set {a}.
                val links = podcastLinks?.mapNotNull { it.url }?.toSet()
                if (links != null) {
                    // runBlocking returns once the Deferred list is built; the fetches themselves
                    // keep running on IO.
                    val programs: List<Deferred<JPPolAudioProgram?>>? = runBlocking { loadPrograms(links) }

                    // Each item wraps a Deferred rather than a loaded program. When the list is
                    // null, no items are added.
                    programs?.forEach { program ->
                        items.add(ContentItem(program) { program })
                    }
                }
            }
            // With a null origin the list ends up empty, which clears any rows shown before.
            null -> {
            }
        }

        // The whole list is replaced, so every row is redrawn.
        adapter.contentItems = items
        adapter.notifyDataSetChanged()
    }

    suspend fun loadPrograms(programList: Set<String>?): List<Deferred<JPPolAudioProgram?>>? = coroutineScope {
        // A null set gives a null result, which updateAdapter handles through its ?. call.
        if (programList == null) return@coroutineScope null

        // Config data is read again for every id. Ids whose request URL is null, or whose launch
        // threw, are dropped by mapNotNull.
        programList.mapNotNull { programId ->
            val baseUrl = jpPolAudioConfigDataProvider.getConfigData()
            val requestUrl = podcastUrlProvider.buildPlaylistUrlFromEmbed(baseUrl, programId)

            if (requestUrl != null) {
                try {
                    val jpApplication = JpApplication.applicationContext
                    // Started in a scope of its own, so the list is returned without waiting for the loads
                    CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
                        FetchPodcastProgram(jpApplication, podcastRepository, requestUrl).invoke(this)
                    }
                } catch (ex: Exception) {
                    JPLog.logException(
                        Firebase.crashlytics, tag, ex,
                        "getJPPolAudioProgramsFromSet is failing for programId: $programId, url: $requestUrl"
                    )
                    null
                }
            } else {
                null
            }
        }
    }


    companion object {
        /**
         * The bundle key here must match the one onCreate reads, or podcastMenuItem stays null and
         * the list shows no programs.
         */
        fun newInstance(podcastMenuitem: SectionsItem): PodcastListsMenuFragment {
            return PodcastListsMenuFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("PODCAST_LISTS_MENUITEM_BUNDLE_KEY", podcastMenuitem)
                }
            }
        }
    }
}
