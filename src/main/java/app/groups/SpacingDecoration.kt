/*
 * Gives every item half the vertical value above and below, and half the horizontal value at each
 * side, so neighbours end up one full value apart.
 */
package app.groups

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.shared.util.DisplayHelper

/**
 * Puts vertical dp above and below, and horizontal dp beside, every item.
 */
class SpacingDecoration(private val vertical: Int, private val horizontal: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // For a vertical value of 8, each item gets 4dp above and 4dp below.
        val v = DisplayHelper.convertDpToPixel(view.context, vertical / 2f)
        val h = DisplayHelper.convertDpToPixel(view.context, horizontal / 2f)
        outRect.set(h, v, h, v)
    }
}
