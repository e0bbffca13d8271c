/*
 * A RecyclerView that shows itself or an attached empty or loading view according to a ViewState.
 * viewRefs holds weak references to itself and any attached views; each state change hides all of
 * them and then shows the chosen one. setState drives visibility and records the state. The save
 * and restore methods turn the state into a name and back.
 */
package dk.jp.android.features.shared

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import java.lang.ref.WeakReference

public class StatefullRecyclerView : RecyclerView {
    /**
     * Starts with this view, so showOnlyView hides the list too before showing another view.
     */
    private val viewRefs = mutableListOf<WeakReference<View>>(WeakReference<View>(this))
    /**
     * Starts as EMPTY; until an empty view is attached, showOnlyView falls back to showing this
     * view.
     */
    private var state = ViewState.EMPTY
    private var emptyViewRef: WeakReference<View>? = null
    private var loadingViewRef: WeakReference<View>? = null

    public enum class ViewState {
        NORMAL, EMPTY, ERROR, LOADING
    }

    public fun stateFromName(stateName: String?) = when (stateName) {
        ViewState.EMPTY.name -> ViewState.EMPTY
        ViewState.ERROR.name -> ViewState.ERROR
        ViewState.LOADING.name -> ViewState.LOADING
        else -> ViewState.NORMAL
    }

    private fun showOnlyView(reference: WeakReference<View>?) {
        viewRefs.forEach { it.get()?.let { v -> v.visibility = View.GONE } }
        (reference?.get() ?: this).visibility = View.VISIBLE
    }

    /**
     * LOADING and NORMAL are both saved as NORMAL, and the also step applies that state, so saving
     * while loading switches the display to the list.
     */
    public fun getSaveInstanceState() = when (state) {
        ViewState.EMPTY -> ViewState.EMPTY.name
        ViewState.ERROR -> ViewState.ERROR.name
        else -> ViewState.NORMAL.name
    }.also { setSaveInstanceState(it) }

    public fun setSaveInstanceState(stateName: String?) {
        setState(stateFromName(stateName))
    }

    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.recyclerViewStyle
    ) : super(context, attrs, defStyleAttr)

    public fun setEmptyView(viewReference: WeakReference<View>) {
        // A new empty view is taken only when none is attached or the old one has been collected;
        // setState(state) then gives it the right visibility at once.
        if (emptyViewRef?.get() == null) {
            emptyViewRef = viewReference
            viewRefs.add(viewReference)
            setState(state)
        }
    }

    public fun setLoadingView(viewReference: WeakReference<View>) {
        if (loadingViewRef?.get() == null) {
            loadingViewRef = viewReference
            viewRefs.add(viewReference)
            setState(state)
        }
    }

    public fun setMsg(s: String?) {
        // Only works when the empty view is a ViewGroup containing tv_info; otherwise the text is
        // silently dropped.
        emptyViewRef?.get()?.let { if(it is ViewGroup) it.findViewById<TextView>(R.id.tv_info) else null }?.text = s
    }

    public fun setState(state: ViewState) {
        when (state) {
            ViewState.EMPTY -> showOnlyView(emptyViewRef)
            // ERROR reuses the empty view, so its message is the only way to tell errors from
            // emptiness.
            ViewState.ERROR -> showOnlyView(emptyViewRef)
            ViewState.LOADING-> showOnlyView(loadingViewRef)
            else -> showOnlyView(null)
        }
        this.state = state
    }
}
