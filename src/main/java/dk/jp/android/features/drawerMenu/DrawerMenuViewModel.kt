/*
 * Builds the drawer menu's section list from menu updates pushed by the data repository, which
 * this view model subscribes to at construction. Each non-null menu gets the locally built login
 * entry prepended, is filtered by a whitelist of section types read from resources and by a list
 * of excluded leaf urls, and is published through a state flow. A null menu leaves the last
 * published list unchanged.
 */
package dk.jp.android.features.drawerMenu

import android.content.Context
import authentication.AuthManager
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.common.JPLog
import app.res.R
import extensions.logTag
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import listeners.MenuChangeListener
import repository.DataRepository
import viewmodel.BaseViewModel
import kotlin.coroutines.EmptyCoroutineContext

class DrawerMenuViewModel(
    dataRepository: DataRepository,
    authManager: AuthManager
) : BaseViewModel(authManager), MenuChangeListener {

    //the login item is not part of the API menu, so it is created manually
    val loginItem = SectionsItem(
        type = "blank_login",
        label = R.string.login
    )

    /**
     * Read once at construction from the application context. The login entry goes through the
     * same filter, so it shows only if its type is in this list.
     */
    val menuWhiteList: Array<String> =
        getApplicationContext().resources.getStringArray(R.array.menu_white_list)

    //urls of leaf sections that are left out of the menu
    val excludedUrls = listOf("frontpage/free", "frontpage_free")

    /**
     * Stays empty until the first non-null menu arrives.
     */
    private val sectionsFlow = MutableStateFlow<List<SectionsItem>>(emptyList())

    override fun onMenuChanged(menu: Menu?) {
        if (menu == null) {
            JPLog.debug(logTag(), "GOT AN EMPTY MENU")
            return
        }

        JPLog.debug(logTag(), "GOT A NEW MENU..... $menu")
        with(arrayListOf<SectionsItem>()) {
            add(loginItem)
            menu.sections?.let {
                addAll(it)
            }

            val filtered = filter {
                isVisibleSection(it)
            }
            // The emit runs later on the main dispatcher in its own scope, so onMenuChanged
            // returns before the flow updates.
            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
                sectionsFlow.emit(filtered)
            }
        }
    }

    init {
        // The weak reference lets this view model be collected even while the repository still
        // holds the listener.
        dataRepository.addMenuListener(WeakReference(this))
    }

    fun getApplicationContext(): Context = JpApplication.getInstance().applicationContext

    fun isVisibleSection(
        sectionsItem: SectionsItem
    ) = menuWhiteList.contains(sectionsItem.type) && !isLeafWithExcludedUrl(sectionsItem)

    /**
     * The url check runs only for sections with null or empty children. A leaf at "FRONTPAGE/FREE"
     * returns true and is hidden, while a parent at "frontpage/free" stays visible.
     */
    fun isLeafWithExcludedUrl(sectionsItem: SectionsItem): Boolean {
        sectionsItem.children.isNullOrEmpty() && return excludedUrls.containsUrlIgnoreCase(
            sectionsItem.url
        )
        return false
    }

    fun getSectionsFlow(): StateFlow<List<SectionsItem>> = sectionsFlow

    fun List<String>.containsUrlIgnoreCase(url: String?): Boolean {
        for (item in this) {
            // A null url never matches.
            if (url != null && url.equals(item, true)) {
                return true
            }
        }
        return false
    }

    fun isLoginItem(sectionsItem: SectionsItem?): Boolean {
        return sectionsItem != null && sectionsItem == loginItem
    }
}
