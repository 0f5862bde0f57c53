package app.livetv

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one row of the live channel's program schedule; the adapter looks its views up in [view].
 */
class ProgramViewHolder(val view: View) : RecyclerView.ViewHolder(view)
