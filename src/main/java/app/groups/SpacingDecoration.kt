package app.groups

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts vertical dp above and below, and horizontal dp beside, every item.
 */
class SpacingDecoration(private val vertical: Int, private val horizontal: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val density = view.resources.displayMetrics.density
        val v = (vertical * density / 2).toInt()
        val h = (horizontal * density / 2).toInt()
        outRect.set(h, v, h, v)
    }
}
