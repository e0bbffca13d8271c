/*
 * Builds the drawer's menu from each section list it is given, creating a fresh id for every
 * tappable entry that itemsById maps back to its section. Menu taps and header buttons both go
 * through onAction. The bindings exist only between onCreateView and onDestroyView. The helper
 * collectors reach them through the internal fields, so every use null-checks them.
 */
package dk.jp.android.features.drawerMenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.actions.extractAnyServiceId
import app.menu.MenuSectionsPresenter
import app.res.LayoutResources
import app.ui.binding.DrawerHeaderBinding
import app.ui.binding.NavigationDrawerBinding as DrawerMenuBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.jp.android.entities.capi.menu.IN_APP_BROWSER_MENU_ITEM_TYPE
import dk.jp.android.entities.capi.menu.PODCAST_JPPOL_AUDIO_MENU_ITEM_TYPE
import dk.jp.android.entities.capi.menu.PODCAST_SHOW_MENU_ITEM_TYPE
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastOrigin
import kotlinx.coroutines.launch
import section.SectionOpenMode
import java.lang.ref.WeakReference

/**
 * The drawer: the menu sections from [MenuSectionsPresenter] (sections with children as sub
 * menus) under a header with search, settings and debug buttons. A tap hands the item to the
 * current [SectionActions] (the article list while it is shown, otherwise the activity) and
 * closes the drawer.
 */
class DrawerMenuFragment : Hilt_DrawerMenuFragment() {

    /** The host activity's part: closing the drawer and the bottom navigation. */
    interface DrawerMenuListener {
        fun closeDrawers()
        fun getBottomNavigationView(): BottomNavigationView?
    }

    /** What a drawer item can open. */
    interface SectionActions {
        /**
         * With no mode given, the section opens again even when it is already shown.
         */
        fun openSection(section: SectionsItem, sectionChangeType: SectionOpenMode = SectionOpenMode.FORCE_EVEN_IF_SAME)
        fun openServicePage(item: SectionsItem)
        fun openPodcastListsMenu(item: SectionsItem)
        fun openPodcastProgram(item: SectionsItem)
        fun openExternalWebView(item: SectionsItem)
        fun showReadingList(title: String?)
        fun openDebug(title: String?)
        fun openSearch()
        fun openSettings()
    }

    /**
     * One owner serves the view model's store, extras and factory. It is resolved without locking,
     * so only one thread may read it first.
     */
    private val owner = lazy(LazyThreadSafetyMode.NONE, OwnerProvider(FragmentProvider(this)))

    val viewModel: MenuSectionsPresenter by createViewModelLazy(
        MenuSectionsPresenter::class,
        ViewModelStoreProvider(owner),
        CreationExtrasProvider(null, owner),
        ViewModelFactoryProvider(this, owner)
    )

    internal var binding: DrawerMenuBinding? = null
    internal var headerBinding: DrawerHeaderBinding? = null
    /**
     * Weak, so the registered actions target can be collected; once it is gone, sectionActions
     * falls back to the activity.
     */
    private var listenerRef: WeakReference<SectionActions>? = null
    private val itemsById = mutableMapOf<Int, SectionsItem>()

    /**
     * Looked up on every use: the registered target while it is alive, else the activity, else
     * null, and then a tap only closes the drawer.
     */
    private val sectionActions: SectionActions?
        get() = listenerRef?.get() ?: activity as? SectionActions

    /**
     * Null when detached or not implemented; closing is then skipped.
     */
    private val drawerMenuListener: DrawerMenuListener?
        get() = activity as? DrawerMenuListener

    fun setListenerRef(reference: WeakReference<SectionActions>) {
        listenerRef = reference
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DrawerMenuBinding.inflate(inflater, container, false)
        this.binding = binding
        // The header is added to the NavigationView before its buttons get listeners.
        val header = DrawerHeaderBinding.bind(binding.menuView.inflateHeaderView(LayoutResources.fragment_drawer_header))
        headerBinding = header
        header.searchButton.setOnClickListener { onAction { openSearch() } }
        header.settingsButton.setOnClickListener { onAction { openSettings() } }
        header.debugButton.setOnClickListener { onAction { openDebug(null) } }
        binding.menuView.setNavigationItemSelectedListener { item -> onMenuItemSelected(item) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block starts each time the view reaches STARTED and is cancelled when the view
            // drops below it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, MenuCoroutineLauncher(this@DrawerMenuFragment))
        }
    }

    override fun onDestroyView() {
        // Removed before the bindings go, so no tap reaches onMenuItemSelected after the view is
        // destroyed.
        binding?.menuView?.setNavigationItemSelectedListener(null)
        binding = null
        headerBinding = null
        super.onDestroyView()
    }

    /** Rebuilds the drawer menu from the sections: an item with children becomes a sub menu. */
    internal fun showSections(sections: List<SectionsItem>) {
        // A list that arrives with no view is ignored.
        val menu = binding?.menuView?.menu ?: return
        menu.clear()
        // Cleared together with the menu, so an id from the old menu cannot open a section of the
        // new list.
        itemsById.clear()
        sections.forEach { section ->
            val children = section.children
            // A parent with children gets only a heading: sections A and B, where B has children C
            // and D, give items A, C and D, with heading B.
            if (children.isNullOrEmpty()) {
                addItem(menu, section)
            } else {
                val subMenu = menu.addSubMenu(section.getDisplayTitle(context))
                children.forEach { addItem(subMenu, it) }
            }
        }
    }

    private fun addItem(menu: Menu, section: SectionsItem) {
        // A new id on every rebuild, never one of the build-time resource ids.
        val id = View.generateViewId()
        itemsById[id] = section
        menu.add(Menu.NONE, id, Menu.NONE, section.getDisplayTitle(context))
    }

    private fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val item = itemsById[menuItem.itemId] ?: return false
        // For an item the presenter flags as blank login, the drawer only closes.
        if (viewModel.isBlankLogin(item)) {
            drawerMenuListener?.closeDrawers()
            return true
        }
        onAction {
            when {
                // The checks run in order, so a podcast list type wins over a matching origin, and
                // only an item matching none of them opens as a section.
                item.type == PODCAST_JPPOL_AUDIO_MENU_ITEM_TYPE || item.type == PODCAST_SHOW_MENU_ITEM_TYPE ->
                    openPodcastListsMenu(item)
                item.podcastOrigin == PodcastOrigin.JPPOL_AUDIO -> openPodcastProgram(item)
                item.type == IN_APP_BROWSER_MENU_ITEM_TYPE -> openExternalWebView(item)
                item.url?.extractAnyServiceId() != null -> openServicePage(item)
                else -> openSection(item, SectionOpenMode.FORCE_EVEN_IF_SAME)
            }
        }
        return true
    }

    private fun onAction(action: SectionActions.() -> Unit) {
        sectionActions?.action()
        drawerMenuListener?.closeDrawers()
    }
}
