package app.groups

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.ui.groups.AutoScrollableGroupLayoutManager
import com.teltalia.dwidio.ui.groups.GroupsLayoutManager

object GroupLayoutManagerFactory {
    fun createLayoutManager(context: Context, type: Int): RecyclerView.LayoutManager {
        // MARQUEE gets the auto-scrolling manager; every other value, including negatives, falls
        // back to GroupsLayoutManager.
        return if (type == GroupWrapper.Type.MARQUEE) {
            AutoScrollableGroupLayoutManager(context)
        } else {
            GroupsLayoutManager(context, RecyclerView.HORIZONTAL)
        }
    }
}
