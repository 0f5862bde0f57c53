package app.localconnect

import app.groups.GroupsAdapter

/**
 * Row of the Local Connect survey list; the screen reads the row's views through its view.
 */
typealias SurveyItemViewHolder = GroupsAdapter.GroupViewHolder
