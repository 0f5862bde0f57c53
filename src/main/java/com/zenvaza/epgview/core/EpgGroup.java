/*
 * Holds one group's key and its own copy of the item list. setItems copies the given items into
 * the existing list, and a null argument leaves the current items unchanged.
 */
package com.zenvaza.epgview.core;

import java.util.ArrayList;
import java.util.List;

public class EpgGroup<C, P> {
    protected C key;
    protected List<P> items = new ArrayList();
    protected int offset = 0;

    public int size() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public void setItems(List<P> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public P getItem(int position) {
        return this.items.get(position);
    }

    public C getKey() {
        return this.key;
    }

    public void setKey(C key) {
        this.key = key;
    }
}
