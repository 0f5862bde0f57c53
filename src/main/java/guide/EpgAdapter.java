package guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltalia.vuit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.GroupKey;

/**
 * Rows of the live guide: a channel logo cell per row, a text cell per program and a time cell
 * per timeline slot. Events that begin before the start time are cut to it.
 */
public class EpgAdapter extends com.zenvaza.epgview.core.EpgAdapter<GroupKey, ProgramEvent> {
    private final Context context;
    /**
     * Formats in the device's locale and default time zone, e.g. 7:30 PM.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    private int rowHeight;
    private long startTime;
    /**
     * Sentinels for no events seen; getLength returns 0 while lastEnd still holds MIN_VALUE.
     */
    private long firstStart = Long.MAX_VALUE;
    private long lastEnd = Long.MIN_VALUE;

    public EpgAdapter(Context context) {
        this.context = context;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Replaces the events of the rows whose keys are in data (updateGroups).
     */
    public void updateRows(Map<GroupKey, List<ProgramEvent>> data) {
        // The bounds only widen: the old times of replaced rows still count.
        track(data);
        updateGroups(new LinkedHashMap<>(data));
    }

    /**
     * Appends the rows of data after the current ones (setGroups); null removes every row.
     */
    public void addRows(Map<GroupKey, List<ProgramEvent>> data) {
        if (data == null) {
            // Only this null path resets the bounds; a non-null add keeps the earlier ones.
            firstStart = Long.MAX_VALUE;
            lastEnd = Long.MIN_VALUE;
            setGroups(null);
            return;
        }
        track(data);
        setGroups(new LinkedHashMap<>(data));
    }

    public void removeRow(GroupKey key) {
        removeGroup(key);
    }

    private void track(Map<GroupKey, List<ProgramEvent>> data) {
        for (List<ProgramEvent> events : data.values()) {
            if (!events.isEmpty()) {
                // Relies on each list being sorted by time: only the first start and the last end
                // are read.
                firstStart = Math.min(firstStart, events.get(0).getStart());
                lastEnd = Math.max(lastEnd, events.get(events.size() - 1).getEnd());
            }
        }
    }

    @Override
    protected View createGroupView(GroupKey key, View convertView, ViewGroup parent) {
        ImageView logo = convertView != null ? (ImageView) convertView : new ImageView(context);
        ChannelInfoBuilder channel = (ChannelInfoBuilder) key;
        logo.setBackgroundResource(R.drawable.schedule_item_left_selectable_background);
        logo.setContentDescription(channel.getName());
        // The logo is loaded at rowHeight px square; the placeholder is shown when the load fails.
        Glide.with(context).load(channel.getImageUrl()).override(rowHeight)
                .error(R.drawable.channel_logo_placeholder).into(logo);
        return logo;
    }

    @Override
    protected View createChildView(ProgramEvent event, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        cell.setBackgroundResource(R.drawable.schedule_item_selectable_background);
        cell.setMaxLines(2);
        // A no-item event still gets a cell and can be tapped, with no text.
        cell.setText(event.isNoItem() ? "" : event.getTitle());
        return cell;
    }

    @Override
    protected View createFooterView(Long time, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        cell.setBackgroundResource(R.drawable.schedule_item_left_selectable_background);
        cell.setText(timeFormat.format(new Date(time)));
        return cell;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Row 2, child 5 gives 2005; ids are unique only while a row has fewer than 1000 children.
        return groupPosition * 1000L + childPosition;
    }

    @Override
    public long getChildStart(int groupPosition, int childPosition) {
        // Events starting before the start time are cut to it: one starting 15 minutes early
        // begins at the start time.
        return Math.max(getChild(groupPosition, childPosition).getStart(), startTime);
    }

    /**
     * Id of a row from its channel name.
     */
    @Override
    public long getGroupId(String name) {
        // Equal names give equal ids.
        return name.hashCode();
    }

    /**
     * Milliseconds from the earliest shown start to the latest end of the rows given.
     */
    @Override
    public long getLength() {
        // First start 9:00, start time 10:00, last end 12:00 gives 2 hours, 7,200,000 ms; with a
        // later first start it counts from that.
        return lastEnd == Long.MIN_VALUE ? 0 : lastEnd - Math.max(firstStart, startTime);
    }
}
