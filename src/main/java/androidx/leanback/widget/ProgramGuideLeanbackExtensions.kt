package androidx.leanback.widget

// Declared in this package to reach BaseGridView's package-private layout manager.

fun BaseGridView.setFocusOutAllowed(throughFront: Boolean, throughEnd: Boolean) {
    // Forwards to the grid's layout manager, so the flags apply to every focus search that grid
    // handles from now on.
    mLayoutManager.setFocusOutAllowed(throughFront, throughEnd)
}

fun BaseGridView.setFocusOutSideAllowed(throughFront: Boolean, throughEnd: Boolean) {
    mLayoutManager.setFocusOutSideAllowed(throughFront, throughEnd)
}
