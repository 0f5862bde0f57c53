/*
 * Abstract adapter that keeps an ordered list of EpgGroup objects, each built from one entry of a
 * LinkedHashMap of key to item list. Subclasses supply the group, child and footer views, the IDs
 * and the timing. The package-level getters look up a group by its position and hand its key or
 * item to those factory methods. setGroups and updateGroups fill and refresh the list, and clear
 * and removeGroup shrink it.
 */
package com.zenvaza.epgview.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EpgAdapter<C, P> {
    protected abstract View createChildView(P item, View convertView, ViewGroup parent);

    protected abstract View createFooterView(Long time, View convertView, ViewGroup parent);

    protected abstract View createGroupView(C key, View convertView, ViewGroup parent);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract long getChildStart(int groupPosition, int childPosition);

    public abstract long getGroupId(String name);

    public abstract long getLength();
    /**
     * Groups stay in the order they were added. Positions used by the getters are indexes into
     * this list.
     */
    private List<EpgGroup<C, P>> groups = new ArrayList();

    protected boolean shouldShowFooters() {
        return true;
    }

    protected boolean shouldShowHeaders() {
        return true;
    }

    /**
     * Each existing group takes the key and items of the first map entry whose key equals its own.
     * Map entries with no matching group are ignored, and groups with no matching entry keep their
     * current items.
     */
    public void updateGroups(LinkedHashMap<C, List<P>> newData) {
        for (int i = 0; i < this.groups.size(); i++) {
            EpgGroup<C, P> group = this.groups.get(i);
            boolean found = false;
            Iterator<Map.Entry<C, List<P>>> it = newData.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    Map.Entry<C, List<P>> entry = it.next();
                    if (group.key.equals(entry.getKey())) {
                        group.setKey(entry.getKey());
                        group.setItems(entry.getValue());
                        found = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (found) {
                Log.e("EPGAdapter", "update: done : " + found + "  :::   " + i + "   :::  " + group.key);
            }
        }
    }

    /**
     * Removes only the first group whose key equals item. If nothing matches, nothing is removed.
     */
    public void removeGroup(C item) {
        Iterator<EpgGroup<C, P>> it = this.groups.iterator();
        while (it.hasNext()) {
            EpgGroup<C, P> group = it.next();
            if (group.key.equals(item)) {
                it.remove();
                return;
            }
        }
    }

    public void clear() {
        Iterator<EpgGroup<C, P>> it = this.groups.iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
        this.groups.clear();
    }

    /**
     * A null map clears the list. Otherwise one group per entry is appended after any existing
     * groups, so replacing the data needs a clear() first.
     */
    public void setGroups(LinkedHashMap<C, List<P>> newData) {
        if (newData == null) {
            clear();
            return;
        }
        for (Map.Entry<C, List<P>> entry : newData.entrySet()) {
            EpgGroup<C, P> epgGroup = new EpgGroup<>();
            epgGroup.setKey(entry.getKey());
            epgGroup.setItems(entry.getValue());
            this.groups.add(epgGroup);
        }
    }

    View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        C key = this.groups.get(groupPosition).getKey();
        return createGroupView(key, convertView, parent);
    }

    EpgGroup getGroup(int groupPosition) {
        // Positions out of range give null here, whereas getGroupView, getChildView and getChild
        // throw IndexOutOfBoundsException for them.
        if (groupPosition >= this.groups.size() || groupPosition < 0) {
            return null;
        }
        return this.groups.get(groupPosition);
    }

    View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        P item = this.groups.get(groupPosition).getItem(childPosition);
        return createChildView(item, convertView, parent);
    }

    /**
     * Group 2, child 5 gives 2005. IDs stay distinct only while childPosition is below 1000,
     * because group 1, child 1000 gives the same 2000 as group 2, child 0.
     */
    long computeId(int groupPosition, int childPosition) {
        return (groupPosition * 1000) + childPosition;
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public P getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getItem(childPosition);
    }

    View createEmptyView(int color, View convertView, ViewGroup parent) {
        // Only a newly created view gets the color. A recycled convertView is returned unchanged
        // and keeps its current background.
        if (convertView == null) {
            convertView = new View(parent.getContext());
            convertView.setBackgroundColor(color);
        }
        return convertView;
    }
}
