/*
 * Swaps visibility between the list and the empty view by adapter item count. An EmptyViewObserver
 * is moved from the old adapter to each new one, and the swap runs on setAdapter, on setting
 * emptyView and through checkEmptyState.
 */
package com.teltalia.dwidio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
 * RecyclerView that shows a separate view in its place while its adapter has no items.
 */
class EmptyRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private val dataObserver = EmptyViewObserver(this)

    var emptyView: View? = null
        set(value) {
            field = value
            updateEmptyVisibility()
        }

    companion object {
        fun checkEmptyState(view: EmptyRecyclerView) {
            view.updateEmptyVisibility()
        }
    }

    private fun updateEmptyVisibility() {
        if (emptyView == null) {
            return
        }

        // With no adapter this returns and leaves both visibilities as they are; itemCount 0 shows
        // the empty view and hides the list, while itemCount 3 does the reverse.
        val emptyState = adapter?.run { itemCount == 0 } ?: return
        emptyView?.visibility = if (emptyState) View.VISIBLE else View.GONE
        visibility = if (emptyState) View.GONE else View.VISIBLE
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Detaching from the old adapter first stops its changes from driving this view after the
        // swap.
        getAdapter()?.unregisterAdapterDataObserver(dataObserver)
        adapter?.registerAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        updateEmptyVisibility()
    }
}
