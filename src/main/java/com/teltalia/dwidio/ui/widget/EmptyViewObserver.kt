/*
 * Registered on an adapter, it forwards full changes, inserts and removals to
 * EmptyRecyclerView.checkEmptyState. Item changes and moves keep the count, so they fall to the
 * base class and trigger nothing.
 */
package com.teltalia.dwidio.ui.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Re-checks the list's empty state whenever its adapter's items change.
 */
class EmptyViewObserver(private val view: EmptyRecyclerView) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        EmptyRecyclerView.checkEmptyState(view)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        EmptyRecyclerView.checkEmptyState(view)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        EmptyRecyclerView.checkEmptyState(view)
    }
}
