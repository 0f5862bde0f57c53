package com.zenvaza.epgview.core;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

/**
 * Layout record for one cell: its view and bounds, its grid position (column, startRow, span), its
 * draw order, its selection state and its attached data.
 */
public class EpgItem {
    public View view;
    public Rect bounds;
    public int column;
    public Object data;
    public int order;
    public boolean selected;
    public int span;
    public int startRow;

    /**
     * The bounds are copied into a new Rect, so later changes to the copy's bounds leave the
     * original alone. The view and data are shared by reference.
     */
    public static EpgItem copy(EpgItem item) {
        if (item == null) {
            return null;
        }
        EpgItem copy = new EpgItem();
        copy.startRow = item.startRow;
        copy.column = item.column;
        copy.data = item.data;
        copy.bounds = new Rect(item.bounds);
        copy.order = item.order;
        copy.view = item.view;
        copy.span = item.span;
        copy.selected = item.selected;
        return copy;
    }

    /**
     * Sorts items by ascending order. For example, order 3 against order 7 gives -4, so 3 comes
     * first.
     */
    static class ItemOrderComparator implements Comparator<EpgItem> {
        ItemOrderComparator() {
        }

        @Override
        public int compare(EpgItem lhs, EpgItem rhs) {
            return lhs.order - rhs.order;
        }
    }
}
