package com.teltalia.dwidio.ui.groups

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout for group lists; orientation is RecyclerView.HORIZONTAL (0) or VERTICAL (1).
 */
class GroupsLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false)
