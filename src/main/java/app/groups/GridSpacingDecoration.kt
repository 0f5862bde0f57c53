/*
 * Works out each item's offsets from its adapter position. Every side first gets half the spacing,
 * so two neighbours together are one full spacing apart. The outer side of a first or last column,
 * or of the first or last item, then gets the edge width instead.
 */
package app.groups

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.shared.util.DisplayHelper

/**
 * Puts spacing dp between items and edge dp before the first and after the last column (or item,
 * in a linear list).
 */
class GridSpacingDecoration(private val spacing: Int, private val edge: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = DisplayHelper.convertDpToPixel(view.context, spacing / 2f)
        val edgePx = DisplayHelper.convertDpToPixel(view.context, edge.toFloat())
        val position = parent.getChildAdapterPosition(view)
        outRect.set(half, half, half, half)
        val grid = parent.layoutManager as? GridLayoutManager
        if (grid != null) {
            // With 3 spans, position 5 falls in column 2, the last one, so only its right side
            // gets the edge width.
            val column = position % grid.spanCount
            if (column == 0) outRect.left = edgePx
            if (column == grid.spanCount - 1) outRect.right = edgePx
        } else {
            if (position == 0) outRect.left = edgePx
            if (position == state.itemCount - 1) outRect.right = edgePx
        }
    }
}
