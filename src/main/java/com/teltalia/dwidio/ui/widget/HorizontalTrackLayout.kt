/*
 * Lays out a header text beside a horizontal track list, with an optional empty view to the right
 * of the header. The constructor inflates the child layout, and onFinishInflate then finds the
 * header and list, so the setters reach them only after that step. The empty view is handed to the
 * list, which switches between itself and it.
 */
package com.teltalia.dwidio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.teltalia.vuit.R

class HorizontalTrackLayout : RelativeLayout {
    private var headerView: TextView? = null
    private var trackList: RecyclerView? = null
    private var emptyContainer: View? = null

    /**
     * The previous helper is detached before the new one attaches, so only one helper acts on the
     * list.
     */
    var snapHelper: SnapHelper? = null
        set(value) {
            field?.attachToRecyclerView(null)
            value?.attachToRecyclerView(trackList)
            field = value
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_horizontal_track, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        headerView = findViewById(R.id.track_header)
        trackList = findViewById(R.id.track_list)
        trackList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun <T: RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<T>?) {
        trackList?.adapter = adapter
    }

    fun setEmptyView(emptyView: View) {
        // A view already holding other layout params fails this cast; null params get new
        // wrap-content params.
        var params = emptyView.layoutParams as android.widget.RelativeLayout.LayoutParams?
        if (params == null) {
            params = android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Converts 7 dp to pixels, so a display density of 2.0 gives a margin of 14 px.
        params.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, resources.displayMetrics).toInt()
        params.addRule(android.widget.RelativeLayout.RIGHT_OF, R.id.track_header)
        params.addRule(android.widget.RelativeLayout.END_OF, R.id.track_header)
        // RelativeLayout.TRUE turns the rule on.
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP, android.widget.RelativeLayout.TRUE)
        emptyView.layoutParams = params

        // Removing the previous empty view keeps just one attached when this is called again.
        emptyContainer?.let { removeView(it) }
        emptyContainer = emptyView
        // It starts hidden, and the list's emptyView setter then shows it if the adapter has no
        // items.
        emptyContainer?.visibility = View.GONE
        addView(emptyContainer)

        // The list under R.id.track_list must be an EmptyRecyclerView, or this lookup fails.
        findViewById<EmptyRecyclerView>(R.id.track_list).emptyView = emptyContainer
    }

    fun setEmptyViewText(text: String) {
        val emptyTextView = TextView(context)
        emptyTextView.text = text
        emptyTextView.setTextColor(ContextCompat.getColor(emptyTextView.context, R.color.defaultTextColor))
        // The generated id lets this view take part in RelativeLayout rules by id.
        emptyTextView.id = View.generateViewId()
        setEmptyView(emptyTextView)
    }

    fun setHeader(headerText: String) {
        headerView?.text = headerText
    }
}
