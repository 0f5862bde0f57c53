package com.zenvaza.epgview.core;

import android.graphics.Rect;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the result of a layout change as three lists: added items, removed items, and moved
 * items paired with their old bounds. The getters return the live lists, so changes made by
 * callers show up here. toString prints the counts, for example "Added: 2,Removed: 0,Moved: 1".
 */
public class ItemChanges {
    protected List<Pair<EpgItem, Rect>> movedItems = new ArrayList();
    protected List<EpgItem> removedItems = new ArrayList();
    protected List<EpgItem> addedItems = new ArrayList();

    public String toString() {
        return "Added: " + this.addedItems.size() + ",Removed: " + this.removedItems.size() + ",Moved: " + this.movedItems.size();
    }

    public void addAdded(EpgItem item) {
        this.addedItems.add(item);
    }

    public void addRemoved(EpgItem item) {
        this.removedItems.add(item);
    }

    public void addMoved(EpgItem item, Rect oldBounds) {
        this.movedItems.add(new Pair<>(item, oldBounds));
    }

    public List<EpgItem> getAdded() {
        return this.addedItems;
    }

    public List<Pair<EpgItem, Rect>> getMoved() {
        return this.movedItems;
    }

    public List<EpgItem> getRemoved() {
        return this.removedItems;
    }
}
