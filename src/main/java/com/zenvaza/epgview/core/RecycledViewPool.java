package com.zenvaza.epgview.core;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

/**
 * Keeps detached views in per-type lists so they can be reused. getScrapView returns the oldest
 * stored view of that type, or null if there is none. putScrapView creates the list for a type the
 * first time it is used.
 */
public class RecycledViewPool {
    private SparseArray<ArrayList<View>> scrapViews = new SparseArray<>();

    public View getScrapView(int viewType) {
        if (this.scrapViews.get(viewType) == null || this.scrapViews.get(viewType).size() == 0) {
            return null;
        }
        return this.scrapViews.get(viewType).remove(0);
    }

    public void putScrapView(View scrap, int viewType) {
        ArrayList<View> scrapHeap = this.scrapViews.get(viewType);
        if (scrapHeap == null) {
            scrapHeap = new ArrayList<>();
            this.scrapViews.put(viewType, scrapHeap);
        }
        scrapHeap.add(scrap);
    }
}
