/*
 * Holds the navigation menu's visible sections in a StateFlow. On construction it registers itself
 * with the repository as the menu-change listener, passed as a WeakReference. Each non-null menu
 * is turned into a list headed by a login item and then filtered. Sections are kept when their
 * type is on a resource whitelist, but childless entries whose URL ends in a frontpage suffix are
 * dropped. The filtered list is emitted for observers of getSectionsFlow, and isBlankLogin lets
 * them recognise the login entry.
 */
package app.menu

import android.content.Context
import app.actions.simpleClassName
import app.auth.AuthManager
import app.auth.AuthViewModel
import app.res.R
import app.res.StringResources
import app.sync.ArticleRepository
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.common.JPLog
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MenuSectionsPresenter(
  dataRepository: ArticleRepository,
  authManager: AuthManager
) : AuthViewModel(authManager), MenuChangedListener {

  /**
   * The whitelist holds the section types that may appear; isVisibleSection checks each item's
   * type against it.
   */
  private val menuWhiteList = getAppContext().resources.getStringArray(R.array.menu_white_list)
  /**
   * These are URL suffixes, matched case-insensitively at the end of a section's URL.
   */
  private val frontpageSections = listOf("frontpage/free", "frontpage_free")
  /**
   * This item has no URL or children and is recognised later only by equality with this instance's
   * value.
   */
  private val blankLoginItem =
    SectionsItem(null, "blank_login", null, null, StringResources.login, null, null)

  private fun getAppContext(): Context {
    return JpApplication.applicationContext
  }

  private val sectionsFlow: MutableStateFlow<List<SectionsItem>> = MutableStateFlow(emptyList())

  init {
    // The repository receives only a weak handle to this presenter.
    dataRepository.setMenuChangedListener(WeakReference(this))
  }

  override fun onMenuChanged(newMenu: Menu?) {
    // A null menu is ignored, so the previously emitted sections stay in the flow.
    if (newMenu == null) {
      JPLog.debug(simpleClassName(), "GOT AN EMPTY MENU")
      return
    }
    JPLog.debug(simpleClassName(), "GOT A NEW MENU..... $newMenu")
    val sectionsList = mutableListOf<SectionsItem>().apply {
      // The login item goes first but passes through the same filter, so it appears only if
      // isVisibleSection accepts it.
      add(blankLoginItem)
      addAll(newMenu.sections ?: emptyList())
    }

    val allowedSections = sectionsList.filter { it.isVisibleSection() }

    // The emit runs in a new coroutine on Dispatchers.Default. A StateFlow keeps only the latest
    // list and does not notify again for an equal one.
    CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) {
      sectionsFlow.emit(allowedSections)
    }
  }

  /**
   * Returns true when the URL ends with any entry, ignoring case. An empty list or a null URL
   * gives false. For example, "…/frontpage_free" matches "frontpage_free".
   */
  fun List<String>?.matchesWhiteList(url: String?): Boolean {
    if (this != null && isEmpty()) return false
    return this!!.any {
      if (url?.endsWith(it, ignoreCase = true) == true) return@any true
      else return@any false
    }
  }

  fun getSectionsFlow(): StateFlow<List<SectionsItem>> {
    return sectionsFlow
  }

  fun SectionsItem.isWhiteListedLeaf(): Boolean {
    return this.children.isNullOrEmpty() && frontpageSections.matchesWhiteList(this.url)
  }

  /**
   * Comparison is by equals, so any item equal to the login item also counts.
   */
  fun isBlankLogin(sectionsItem: SectionsItem?): Boolean {
    return sectionsItem != null && sectionsItem == blankLoginItem
  }

  /**
   * An item is visible when its type is whitelisted and it is not a childless frontpage leaf.
   */
  fun SectionsItem.isVisibleSection(): Boolean {
    return menuWhiteList.contains(this@isVisibleSection.type) && !isWhiteListedLeaf()
  }
}
