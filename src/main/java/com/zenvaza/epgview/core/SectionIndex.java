package com.zenvaza.epgview.core;

/**
 * Value pair of section and index. equals requires the exact class SectionIndex, so a subclass
 * instance never equals one. hashCode is 31*section+index, so (2, 5) gives 67.
 */
public class SectionIndex {
    public int section;
    public int index;

    public SectionIndex(int section, int index) {
        this.section = section;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != SectionIndex.class) {
            return false;
        }
        SectionIndex other = (SectionIndex) o;
        return other.section == this.section && other.index == this.index;
    }

    @Override
    public int hashCode() {
        return 31 * this.section + this.index;
    }

    @Override
    public String toString() {
        return "Section: " + this.section + " index: " + this.index;
    }
}
