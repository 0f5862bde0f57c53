package app.livetv

import app.groups.GroupsAdapter

/**
 * Holds one row of the live channel's program schedule; the adapter looks its views up in its view.
 */
typealias ProgramViewHolder = GroupsAdapter.GroupViewHolder
