/*
 * Shows the labels as padded text rows and colours the one at the selected index with the accent
 * colour. A tap moves the selection, rebinds every row and then calls the callback. The selection
 * lives only in this adapter, so each new instance starts again at the first label.
 */
package app.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.vuit.R
import com.teltalia.dwidio.shared.util.DisplayHelper

/**
 * Horizontal row of labels (dates or seasons) above a nested group; the first label starts
 * selected. A tap selects the label and hands back its text and position.
 */
class LabelListAdapter(
    private val labels: List<String?>,
    private val onLabelClick: (String, Int) -> Unit
) : RecyclerView.Adapter<LabelListAdapter.LabelHolder>() {
    /**
     * Index of the highlighted label; an empty list simply has nothing at this index to highlight.
     */
    private var selected = 0

    class LabelHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelHolder {
        val padding = DisplayHelper.convertDpToPixel(parent.context, 8f)
        val textView = AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Horizontal padding is twice the vertical: if 8dp converts to 24px, the row gets 24px
            // above and below and 48px at each side.
            setPadding(padding * 2, padding, padding * 2, padding)
        }
        return LabelHolder(textView)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: LabelHolder, position: Int) {
        holder.textView.text = labels[position]
        holder.textView.setTextColor(
            ContextCompat.getColor(holder.textView.context, if (position == selected) R.color.accent_primary else R.color.header_title_text_color)
        )
        holder.textView.setOnClickListener {
            val clicked = holder.bindingAdapterPosition
            selected = clicked
            // Rebinds every row, so the label selected before loses the accent colour while the
            // new one gains it.
            notifyDataSetChanged()
            // A null label reaches the callback as an empty string.
            onLabelClick(labels[clicked].orEmpty(), clicked)
        }
    }

    override fun getItemCount(): Int = labels.size
}
