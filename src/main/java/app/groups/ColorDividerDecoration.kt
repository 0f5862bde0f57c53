/*
 * getItemOffsets reserves room to the right of an item, and onDraw paints a filled rectangle into
 * that room. Both skip the child whose adapter position is the last one in the state's item count.
 */
package app.groups

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.shared.util.DisplayHelper

/**
 * Draws a 2dp divider of the given colour after every item but the last of a horizontal list.
 */
class ColorDividerDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    private fun width(view: View) = DisplayHelper.convertDpToPixel(view.context, 2f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the right side is set, so the last item keeps zero offsets.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.right = width(view)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            // Adds translationX so the divider follows a child while it is being moved sideways.
            val left = child.right.toFloat() + child.translationX
            c.drawRect(left, child.top.toFloat(), left + width(child), child.bottom.toFloat(), paint)
        }
    }
}
