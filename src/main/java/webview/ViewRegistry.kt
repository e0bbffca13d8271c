package webview

import java.lang.ref.WeakReference

/**
 * Registry for [StorageView] instances identified by integer ids.
 *
 * This class is used to register and manage views that implement [StorageView] interface.
 * It calls [StorageView.prepare] when registering views and can resume, start, stop
 * and destroy the registered views.
 */
class ViewRegistry {
    /**
     * Weak references let views be collected; entries whose view is gone stay in the map but are
     * skipped by every call.
     */
    private val views = mutableMapOf<Int, WeakReference<StorageView?>>()

    fun register(id: Int, view: StorageView) {
        // Read before prepare so prepare cannot change which branch is taken.
        val viewStorageViewIsPersistent = view.isPersistent
        view.prepare()

        // Persistent views are not tracked, and any earlier entry under the same id is dropped.
        if (viewStorageViewIsPersistent) {
            views.remove(id)
        } else {
            views[id] = WeakReference(view)
        }
    }

    /**
     * Registers a [StorageView] with a unique id in the registry.
     * Automatically calls [StorageView.prepare] on the view.
     *
     * @param id Unique identifier for the view
     */
    fun addView(id: Int, view: StorageView) {
        view.prepare()
        // Replaces any view already held under this id.
        views[id] = WeakReference(view)
    }

    fun clear() {
        views.clear()
    }

    /**
     * Retrieves a registered [StorageView] by its id.
     *
     * @param id The unique identifier of the view
     * @return The registered view or null if not found
     */
    fun getView(id: Int): StorageView? {
        // A collected view counts as absent, so this is null even when the id is still a key.
        return if (views.containsKey(id) && views[id]?.get() != null) {
            views[id]?.get()
        } else {
            null
        }
    }

    /**
     * Resumes all registered views.
     */
    fun resumeAll() {
        views.forEach { (_, viewStorageView) -> viewStorageView.get()?.resume() }
    }

    fun destroyAll() {
        views.forEach { (_, viewStorageView) -> viewStorageView.get()?.destroy() }
        // Entries are dropped after destroy, so later bulk calls reach none of these views.
        views.clear()
    }

    fun startAll() {
        views.forEach { (_, viewStorageView) -> viewStorageView.get()?.start() }
    }

    fun stopAll() {
        views.forEach { (_, viewStorageView) -> viewStorageView.get()?.stop() }
    }
}
