package com.zenvaza.epgview.core;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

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
     * Returns null for null. View and data are shared with the original, while bounds gets its own
     * Rect.
     */
    public static EpgItem copy(EpgItem epgViewItem) {
        if (epgViewItem == null) {
            return null;
        }
        EpgItem epgViewItem2 = new EpgItem();
        epgViewItem2.startRow = epgViewItem.startRow;
        epgViewItem2.column = epgViewItem.column;
        epgViewItem2.data = epgViewItem.data;
        epgViewItem2.bounds = new Rect(epgViewItem.bounds);
        epgViewItem2.order = epgViewItem.order;
        epgViewItem2.view = epgViewItem.view;
        epgViewItem2.span = epgViewItem.span;
        epgViewItem2.selected = epgViewItem.selected;
        return epgViewItem2;
    }

    static class ItemOrderComparator implements Comparator<EpgItem> {
        ItemOrderComparator() {
        }

        @Override
        public int compare(EpgItem lhs, EpgItem rhs) {
            // Sorts by ascending order. The subtraction overflows when two orders differ by more
            // than the int range.
            return lhs.order - rhs.order;
        }
    }
}
