/*
 * Turns an EpgAdapter into positioned cells and keeps views on the visible ones only. rebuildCells
 * computes each cell's content rectangle once, while placeViews, run on every layout and scroll
 * step, maps those rectangles to the screen, attaches or recycles views and tells the scroll
 * listeners. Touch goes through a GestureDetector: drags and flings move the viewport, with flings
 * and animated scrolls driven by an OverScroller and a self-reposting runnable. Taps hit-test the
 * attached views. selectedItem survives scrolling, and bind restores its highlight.
 */
package com.zenvaza.epgview.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.teltalia.vuit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.GroupKey;

/**
 * Guide grid: a row per adapter group, its channel cell fixed at the left, its programs laid out
 * by time to the right, and a timeline of half-hour time cells fixed at the top. It scrolls both
 * ways; only the cells in view have views, taken from and returned to a pool.
 */
public class EPGView extends EpgViewGroup {
    /**
     * Kinds of cell; also the view types the pool files views under, so a recycled view only
     * returns to a cell of the same kind.
     */
    private static final int ORDER_PROGRAM = 0;
    private static final int ORDER_TIME = 1;
    private static final int ORDER_CHANNEL = 2;
    private static final long SLOT = TimeUnit.MINUTES.toMillis(30);

    private EpgAdapter<?, ?> adapter;
    private GuideLayout layout;
    private RecycledViewPool pool;
    /**
     * Maps each attached view back to its cell, for drawChild, select and recycling; only cells
     * that have a view are here.
     */
    private HashMap<View, EpgItem> shown;
    private ArrayList<OnScrollListener> scrollListeners;
    private OnEPGItemSelectedListener selectedListener;
    private GestureDetector gestures;
    private OverScroller scroller;
    private int timelineHeight;
    /**
     * Horizontal scale; at density 2 it is 10 px a minute, so a half-hour slot is 300 px wide.
     */
    private float pxPerMinute;
    /**
     * Time that maps to x 0 of the program area: the earliest first-program start over all rows,
     * or the current time when no row has programs.
     */
    private long origin;
    private int contentWidth;
    private int contentHeight;
    /**
     * Scroll offsets into the content; placeViews clamps them to 0..maxX and 0..maxY, so callers
     * may pass any value.
     */
    private int viewportX;
    private int viewportY;

    /**
     * Told when a channel cell or a program cell is tapped.
     */
    public interface OnEPGItemSelectedListener {
        void onChannelItemSelected(GroupKey channel, int row);

        void onProgramItemSelected(GroupKey channel, int row, int column, Object data);
    }

    public interface OnScrollListener {
        void onScroll(EpgViewGroup view);
    }

    /**
     * Sizes of the grid: the width of the channel column and the height of a row.
     */
    public static class CellSizes {
        public int channelWidth;
        public int rowHeight;
    }

    /**
     * Inner, not static, so getNowX uses this view's origin and scale, and its result shifts
     * whenever rebuildCells picks a new origin.
     */
    public class GuideLayout {
        private final CellSizes sizes = new CellSizes();

        public CellSizes getSizes() {
            return sizes;
        }

        /**
         * The x of the current time, from the left of the programs area at no scroll.
         */
        public int getNowX() {
            return timeToX(System.currentTimeMillis());
        }
    }

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet, int defStyle) {
        float density = context.getResources().getDisplayMetrics().density;
        layout = new GuideLayout();
        layout.sizes.channelWidth = (int) (100 * density);
        layout.sizes.rowHeight = (int) (60 * density);
        timelineHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_timeline_height2);
        pxPerMinute = 5 * density;
        pool = new RecycledViewPool();
        itemsByKey = new LinkedHashMap<>();
        shown = new HashMap<>();
        scrollListeners = new ArrayList<>();
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopScroll();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance since the last call, positive when the finger moves
                // left or up, so adding them moves the viewport with the content.
                scrollViewport(viewportX + (int) dx, viewportY + (int) dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocities are negated because the viewport travels opposite to the finger; the
                // fling bounds keep it inside the content.
                scroller.fling(viewportX, viewportY, (int) -vx, (int) -vy, 0, maxX(), 0, maxY());
                postOnAnimation(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return select(e.getX(), e.getY());
            }
        });
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Reposts itself each frame until the scroller finishes, so one post drives a whole
            // fling or animated scroll.
            if (scroller.computeScrollOffset()) {
                scrollViewport(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public void setAdapter(EpgAdapter<?, ?> adapter) {
        this.adapter = adapter;
        rebuildCells();
    }

    public EpgAdapter<?, ?> getAdapter() {
        return adapter;
    }

    public GuideLayout getLayout() {
        return layout;
    }

    public Map<Object, EpgItem> getFrames() {
        return itemsByKey;
    }

    public void setChannelRowHeight(int rowHeight) {
        layout.sizes.rowHeight = rowHeight;
        rebuildCells();
    }

    public void setmOnEPGItemSelectedListener(OnEPGItemSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Adds a listener told whenever the cells move: scrolling, and every new layout.
     */
    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getViewportLeft() {
        return viewportX;
    }

    /**
     * How far the grid is scrolled to the right, 0 to 1; 0 when it cannot scroll sideways.
     */
    public float getScrollPercentX() {
        return maxX() == 0 ? 0f : viewportX / (float) maxX();
    }

    /**
     * Scrolls back to half an hour before now, smoothly when animate.
     */
    public void scrollToNow(boolean animate) {
        stopScroll();
        // Target is now minus 30 minutes of width, e.g. 300 px at 10 px a minute; it is not
        // clamped here but by placeViews on each step, so near the start it stops at 0.
        int x = layout.getNowX() - (int) (30 * pxPerMinute);
        if (animate) {
            scroller.startScroll(viewportX, viewportY, x - viewportX, 0);
            postOnAnimation(scrollStep);
        } else {
            scrollViewport(x, viewportY);
        }
    }

    /**
     * Stops a fling or a scroll in progress.
     */
    public void stopScroll() {
        scroller.forceFinished(true);
        // forceFinished leaves a pending scrollStep with nothing to do, and removeCallbacks drops
        // it outright.
        removeCallbacks(scrollStep);
    }

    /**
     * Back to the top left of the grid.
     */
    public void scrollToStart() {
        stopScroll();
        scrollViewport(0, 0);
    }

    /**
     * Binds the views in view again to their (changed) data.
     */
    public void rebindViews() {
        for (EpgItem item : shown.values()) {
            // bind hands each cell's current view to the adapter as convertView, so the adapter
            // can refill it in place.
            bind(item);
        }
    }

    /**
     * Lays the cells out again from the adapter, after rows were added, changed or removed.
     */
    public void rebuildCells() {
        // Views go back to the pool before the cells that own them are dropped; otherwise they
        // would stay attached with no cell left to remove them.
        recycleViews();
        itemsByKey.clear();
        contentWidth = 0;
        contentHeight = 0;
        if (adapter != null) {
            int rowHeight = layout.sizes.rowHeight;
            // Only child 0 of each row is checked, so each row's programs are taken as ordered by
            // start time.
            origin = Long.MAX_VALUE;
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                if (adapter.getGroup(g).size() > 0) {
                    origin = Math.min(origin, adapter.getChildStart(g, 0));
                }
            }
            if (origin == Long.MAX_VALUE) {
                origin = System.currentTimeMillis();
            }
            // The guide covers getLength ms from origin; the last program of each row runs to this
            // end.
            long end = origin + adapter.getLength();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                EpgGroup<?, ?> group = adapter.getGroup(g);
                int top = g * rowHeight;
                // Each row gets a channel cell even when it has no programs; its x stays in the
                // fixed column.
                add(group.getKey(), g, -1, ORDER_CHANNEL, new Rect(0, top, layout.sizes.channelWidth, top + rowHeight));
                for (int c = 0; c < group.size(); c++) {
                    long start = adapter.getChildStart(g, c);
                    // A program ends where the next in its row starts; e.g. starts of 10:00 and
                    // 10:45 give the first 45 minutes, 225 px at 5 px a minute.
                    long stop = c + 1 < group.size() ? adapter.getChildStart(g, c + 1) : end;
                    // Zero-length or out-of-order programs get no cell, and neither does a last
                    // program starting at or after end.
                    if (stop > start) {
                        add(group.getItem(c), g, c, ORDER_PROGRAM,
                                new Rect(timeToX(start), top, timeToX(stop), top + rowHeight));
                    }
                }
            }
            contentHeight = adapter.getGroupCount() * rowHeight;
            if (contentHeight > 0 && end > origin) {
                contentWidth = timeToX(end);
                // Rounds origin up to a slot boundary of epoch time, e.g. 10:10 UTC gives a first
                // cell at 10:30 UTC; the last cell may reach past end.
                for (long time = (origin + SLOT - 1) / SLOT * SLOT; time < end; time += SLOT) {
                    add(time, -1, 0, ORDER_TIME, new Rect(timeToX(time), 0, timeToX(time + SLOT), timelineHeight));
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Takes every cell view off the grid, back to the pool.
     */
    public void recycleViews() {
        for (EpgItem item : shown.values()) {
            removeViewInLayout(item.view);
            pool.putScrapView(item.view, item.order);
            item.view = null;
        }
        shown.clear();
    }

    private void add(Object data, int row, int column, int order, Rect bounds) {
        EpgItem item = new EpgItem();
        item.data = data;
        item.startRow = row;
        item.column = column;
        item.order = order;
        item.bounds = bounds;
        // The item is its own key, and the linked map keeps build order: per row the channel, then
        // its programs, then all time cells.
        itemsByKey.put(item, item);
    }

    private int timeToX(long time) {
        // Milliseconds after origin to px, truncated; e.g. 90 minutes at 10 px a minute is 900.
        return (int) ((time - origin) * pxPerMinute / TimeUnit.MINUTES.toMillis(1));
    }

    private int maxX() {
        // Content width less the visible programs area; e.g. 3000 px of content in a 1080 px view
        // with a 200 px column gives 2120.
        return Math.max(0, contentWidth - (getWidth() - layout.sizes.channelWidth));
    }

    private int maxY() {
        return Math.max(0, contentHeight - (getHeight() - timelineHeight));
    }

    private void scrollViewport(int x, int y) {
        viewportX = x;
        viewportY = y;
        placeViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeViews();
    }

    /**
     * Gives the cells in view a view at their place on screen, and returns the views of the cells
     * out of view to the pool.
     */
    private void placeViews() {
        // Clamping here covers every path that moves the viewport, and also a resize that shrinks
        // the maximum.
        viewportX = Math.max(0, Math.min(viewportX, maxX()));
        viewportY = Math.max(0, Math.min(viewportY, maxY()));
        int channelWidth = layout.sizes.channelWidth;
        for (EpgItem item : itemsByKey.values()) {
            Rect r = new Rect(item.bounds);
            if (item.order != ORDER_CHANNEL) {
                // All cells but channel cells scroll sideways and sit right of the channel column.
                r.offset(channelWidth - viewportX, 0);
            }
            if (item.order != ORDER_TIME) {
                // All cells but time cells scroll vertically and sit below the timeline strip.
                r.offset(0, timelineHeight - viewportY);
            }
            // Visibility is tested against the whole view, so cells partly under the fixed column
            // or strip keep a view, and drawChild clips them.
            boolean inView = r.right > 0 && r.left < getWidth() && r.bottom > 0 && r.top < getHeight();
            if (!inView) {
                if (item.view != null) {
                    shown.remove(item.view);
                    removeViewInLayout(item.view);
                    pool.putScrapView(item.view, item.order);
                    item.view = null;
                }
                continue;
            }
            if (item.view == null) {
                bind(item);
                // addViewInLayout adds without requesting another layout, which matters because
                // this also runs inside onLayout.
                addViewInLayout(item.view, -1, generateDefaultLayoutParams(), true);
                shown.put(item.view, item);
            }
            item.view.measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
            item.view.layout(r.left, r.top, r.right, r.bottom);
        }
        invalidate();
        for (OnScrollListener listener : scrollListeners) {
            listener.onScroll(this);
        }
    }

    private void bind(EpgItem item) {
        // The cell's own view is reused first, then a pooled view of the same kind; the adapter
        // may return either or a new one.
        View convertView = item.view != null ? item.view : pool.getScrapView(item.order);
        if (item.order == ORDER_CHANNEL) {
            item.view = adapter.getGroupView(item.startRow, convertView, this);
        } else if (item.order == ORDER_PROGRAM) {
            item.view = adapter.getChildView(item.startRow, item.column, convertView, this);
        } else {
            item.view = adapter.createFooterView((Long) item.data, convertView, this);
        }
        // Restores the highlight when the selected cell scrolls back into view.
        item.view.setSelected(item == selectedItem);
    }

    /**
     * Programs are clipped to the area right of the channel column and under the timeline, time
     * cells to the strip right of the channel column.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        EpgItem item = shown.get(child);
        canvas.save();
        if (item != null && item.order == ORDER_PROGRAM) {
            canvas.clipRect(layout.sizes.channelWidth, timelineHeight, getWidth(), getHeight());
        } else if (item != null && item.order == ORDER_TIME) {
            canvas.clipRect(layout.sizes.channelWidth, 0, getWidth(), timelineHeight);
        } else {
            // Channel cells, and any view not in shown, are clipped below the timeline, so no cell
            // draws in the top-left corner.
            canvas.clipRect(0, timelineHeight, getWidth(), getHeight());
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Selects the channel or program cell at x, y on screen and tells the listener.
     */
    private boolean select(float x, float y) {
        if (y < timelineHeight) {
            return false;
        }
        for (EpgItem item : shown.values()) {
            if (item.order != ORDER_TIME && x >= item.view.getLeft() && x < item.view.getRight()
                    && y >= item.view.getTop() && y < item.view.getBottom()
                    && (item.order == ORDER_CHANNEL || x >= layout.sizes.channelWidth)) {
                if (selectedItem != null && selectedItem.view != null) {
                    selectedItem.view.setSelected(false);
                }
                // The selection is kept even if its cell later scrolls out of view.
                selectedItem = item;
                item.view.setSelected(true);
                if (selectedListener != null) {
                    // The row's group key is cast to GroupKey; any other key type throws
                    // ClassCastException.
                    GroupKey channel = (GroupKey) adapter.getGroup(item.startRow).getKey();
                    if (item.order == ORDER_CHANNEL) {
                        selectedListener.onChannelItemSelected(channel, item.startRow);
                    } else {
                        selectedListener.onProgramItemSelected(channel, item.startRow, item.column, item.data);
                    }
                }
                return true;
            }
        }
        return false;
    }
}
