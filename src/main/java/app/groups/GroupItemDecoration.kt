package app.groups

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.shared.util.DisplayHelper

/**
 * Puts 8dp below every group row of the main list.
 */
class GroupItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom offset is set, so the last row also gets 8dp beneath it and its other
        // sides stay 0.
        outRect.bottom = DisplayHelper.convertDpToPixel(view.context, 8f)
    }
}
