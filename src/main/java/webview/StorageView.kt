/*
 * Adapters drive a stored view through hooks that do nothing by default; only resume and destroy
 * must be implemented, and release just calls destroy.
 */
package webview

/**
 * A row view the adapters keep across recycling (a web view, a banner ad). Implementers bind content
 * either through setContent or bind(content); each defaults to the other.
 */
interface StorageView {
    val cachedContent: ContentModel?

    /** A persistent view is not tracked by [ViewRegistry]. */
    val isPersistent: Boolean get() = false

    /**
     * Null content returns false without binding. Non-null content goes to bind, which by default
     * calls back here, so an implementer must override one of the two.
     */
    fun setContent(content: ContentModel?): Boolean = content?.let { bind(it) } ?: false

    fun bind(content: ContentModel): Boolean = setContent(content)

    /** Called when the hosting row is attached, after setContent. */
    fun bind() {}

    fun prepare() {}

    fun start() {}

    fun stop() {}

    /** Called before the view is handed back to the registry on detach. */
    fun clear() {}

    fun resume()

    fun destroy()

    fun release() = destroy()
}
