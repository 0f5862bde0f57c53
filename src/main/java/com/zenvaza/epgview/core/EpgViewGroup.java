package com.zenvaza.epgview.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract ViewGroup base that holds item click, long-click and selection listeners, the currently
 * selected item, and a map of key to EpgItem used to find items by grid position. The notify
 * methods pass lifecycle and focus events to every registered StateListener, in the order they
 * were added. Subclasses set up their own state in init.
 */
public abstract class EpgViewGroup extends ViewGroup {
    protected OnItemClickListener clickListener;
    /**
     * Stays null until a subclass assigns it. findItem, and therefore performItemClick, needs it
     * set first.
     */
    protected Map<Object, EpgItem> itemsByKey = null;
    /**
     * Listeners must not be added or removed while a notify method is iterating, because the
     * ArrayList iterator throws ConcurrentModificationException.
     */
    protected ArrayList<StateListener> listeners = new ArrayList<>();
    OnItemLongClickListener longClickListener;
    OnItemSelectedListener selectListener;
    protected EpgItem selectedItem;

    protected abstract void init(Context context, AttributeSet attributeSet, int defStyle);

    /**
     * Carries the target view, position, column and id for a context-menu request.
     */
    public static class ContextMenuItemInfo implements ContextMenu.ContextMenuInfo {
        public int column;
        public long id;
        public int position;
        public View view;

        public ContextMenuItemInfo(View targetView, int position, int column, long id) {
            this.view = targetView;
            this.position = position;
            this.column = column;
            this.id = id;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(EpgViewGroup epgViewGroup, EpgItem epgItem);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(EpgViewGroup epgViewGroup, View view, int position, int column, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(EpgViewGroup epgViewGroup, EpgItem epgItem);
    }

    public EpgViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs inside the superclass constructor, before any subclass field initializers. A
        // field that a subclass assigns in init can therefore be overwritten by that field's
        // initializer afterwards.
        init(context, attrs, 0);
    }

    protected void notifyPause() {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            StateListener listener = it.next();
            listener.onPause();
        }
    }

    protected void notifyResume() {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            StateListener listener = it.next();
            listener.onResume();
        }
    }

    protected void notifyFocusChanged(boolean isFocused) {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            StateListener listener = it.next();
            listener.onFocusChanged(isFocused);
        }
    }

    protected void notifyDetach() {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            StateListener listener = it.next();
            listener.onDetach();
        }
    }

    public final OnItemClickListener getOnItemClickListener() {
        return this.clickListener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return this.longClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    protected void setOnItemSelectedListener(OnItemSelectedListener l) {
        this.selectListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        // Setting a long-click listener also makes the view long-clickable, so long presses reach
        // it.
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        this.longClickListener = l;
    }

    /**
     * Does nothing and returns false when no click listener is set. Otherwise it sends a click
     * accessibility event if a view is given, then passes the listener the item at column and
     * position (position is treated as startRow). That item may be null if none matches.
     */
    public boolean performItemClick(View view, int position, int column, long id) {
        if (this.clickListener != null) {
            if (view != null) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            this.clickListener.onItemClick(this, findItem(column, position));
            return true;
        }
        return false;
    }

    /**
     * Linear scan over all values in the map, returning the first item in the map's iteration
     * order whose column and startRow both match, or null.
     */
    public EpgItem findItem(int column, int startRow) {
        for (Map.Entry<Object, EpgItem> entry : this.itemsByKey.entrySet()) {
            EpgItem item = entry.getValue();
            if (item.column == column && item.startRow == startRow) {
                return item;
            }
        }
        return null;
    }
}
