package app.groups

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.teltalia.dwidio.ui.groups.AutoScrollableGroupLayoutManager
import com.teltalia.dwidio.ui.groups.GroupsLayoutManager

object GroupLayoutManagerFactory {
    fun createLayoutManager(context: Context, type: Int): RecyclerView.LayoutManager {
        // Type 0 gets the auto-scrolling manager; every other value, including negatives, falls
        // back to GroupsLayoutManager.
        return if (type == 0) {
            AutoScrollableGroupLayoutManager(context)
        } else {
            GroupsLayoutManager(context, RecyclerView.HORIZONTAL)
        }
    }
}
