package app.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.vuit.R
import com.teltalia.dwidio.shared.util.DisplayHelper

/**
 * Rows of the category dropdown popup (R.layout.layout_popup): one text row per name, the selected
 * name in the accent colour. A tap is reported with the row's holder and position.
 */
class GroupAdapter private constructor(
    private val context: Context,
    private val names: List<String>,
    private val selectedName: String?,
    private val onClick: (GroupHolder, Int) -> Unit
) : RecyclerView.Adapter<GroupAdapter.GroupHolder>() {

    /**
     * The selected row is found by comparing display names, so every group sharing the selected
     * name is coloured as selected.
     */
    constructor(context: Context, groups: List<GroupWrapper>, listener: OnGroupClickListener, selectedName: String) :
        this(context, groups.map { it.displayName }, selectedName, listener::onItemClick)

    /**
     * Same rows as the constructor above; only the listener method that a tap reaches differs.
     */
    constructor(context: Context, groups: List<GroupWrapper>, listener: GroupClickListener, selectedName: String) :
        this(context, groups.map { it.displayName }, selectedName, listener::onGroupClick)

    /**
     * Rows for plain names; a tap hands back the name and its position. GroupPopup passes true and
     * the group type, which leave the rows as they are.
     */
    constructor(context: Context, names: List<String>, isNested: Boolean, groupType: Int, onClick: (String, Int) -> Unit) :
        this(context, names, null, { _, position -> onClick(names[position], position) })

    /** The row holder under the name GroupsAdapter's listeners use. */
    open class ItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /** The row holder under the name EpgLiveFragment's listener uses. */
    class GroupHolder(textView: TextView) : ItemViewHolder(textView)

    interface OnGroupClickListener {
        fun onItemClick(view: ItemViewHolder, position: Int)
    }

    interface GroupClickListener {
        fun onGroupClick(holder: GroupHolder, i: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        // Padding is 12dp on all four sides, converted to pixels for the parent's display.
        val padding = DisplayHelper.convertDpToPixel(parent.context, 12f)
        val textView = AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        }
        return GroupHolder(textView)
    }

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        holder.textView.text = names[position]
        // With a null selectedName no row matches, so every row gets the header title colour.
        holder.textView.setTextColor(
            ContextCompat.getColor(context, if (names[position] == selectedName) R.color.accent_primary else R.color.header_title_text_color)
        )
        // The position is read when the row is tapped, not when it is bound, so it follows the
        // holder after the rows move.
        holder.textView.setOnClickListener { onClick(holder, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = names.size
}
