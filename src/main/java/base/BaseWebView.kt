/*
 * Maps each StorageView call one-to-one onto an abstract hook: resume to onResumeReset, clear to
 * onPauseReset, stop to onStopCleanup, bind to onAttachedReady and release to onDestroyCleanup.
 * The remaining abstract members are not called in this class.
 */
package base

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import webview.StorageView

/**
 * WebView kept as a [StorageView]: the registry and holder calls are passed to the hooks the
 * subclass fills in.
 */
abstract class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr), StorageView {

    abstract fun isOverrideEnabled(): Boolean

    abstract fun onResumeReset()

    abstract fun onPauseReset()

    abstract fun onPageFinishedReset()

    abstract fun onStopCleanup()

    abstract fun onSizeChangedReset()

    abstract fun createLayoutSize(viewOrientation: Int): LayoutSize

    abstract fun onAttachedReady()

    abstract fun onDestroyCleanup()

    override fun resume() = onResumeReset()

    override fun clear() = onPauseReset()

    override fun stop() = onStopCleanup()

    override fun bind() = onAttachedReady()

    override fun release() = onDestroyCleanup()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The framework's own size handling runs first, so onSizeChangedReset sees the new size
        // already applied.
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChangedReset()
    }
}
