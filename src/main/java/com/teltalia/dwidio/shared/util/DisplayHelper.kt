package com.teltalia.dwidio.shared.util

import android.content.Context
import kotlin.math.roundToInt

/**
 * Screen-metric helpers: converts between dp and px with the display density of the given context.
 */
object DisplayHelper {

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.625 is 26.25, which gives 26
     * px.
     */
    fun convertDpToPixel(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * Width in px divided by density. For example, 1080 px at density 3 gives 360 dp.
     */
    fun getDisplayWidthInDp(context: Context): Float =
        context.resources.displayMetrics.run { widthPixels / density }

    /**
     * The height in px for a view [widthInDp] wide that keeps the aspect ratio of
     * [defaultWidth] x [defaultHeight]. Example: 320 dp wide at 16:9 gives 180 dp.
     */
    fun getAdjustedHeightInPx(context: Context, widthInDp: Float, defaultWidth: Int, defaultHeight: Int): Int =
        convertDpToPixel(context, widthInDp * defaultHeight / defaultWidth)
}
