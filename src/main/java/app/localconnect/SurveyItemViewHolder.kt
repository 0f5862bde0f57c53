package app.localconnect

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of the Local Connect survey list; the screen reads the row's views through [view].
 */
class SurveyItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
