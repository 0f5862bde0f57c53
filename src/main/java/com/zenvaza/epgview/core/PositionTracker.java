/*
 * Stores a row and column, both -1 until setPosition is first called.
 */
package com.zenvaza.epgview.core;

public abstract class PositionTracker implements EpgMarker {
    protected int row = -1;
    protected int column = -1;

    public void setPosition(int _row, int _column) {
        if (_column == this.column && _row == this.row) {
            return;
        }
        this.row = _row;
        this.column = _column;
    }
}
