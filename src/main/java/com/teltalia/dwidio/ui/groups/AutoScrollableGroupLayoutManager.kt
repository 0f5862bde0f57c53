package com.teltalia.dwidio.ui.groups

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal layout of the marquee carousel; GroupsAdapter advances it with smoothScrollToPosition
 * from findFirstVisibleItemPosition.
 */
class AutoScrollableGroupLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
