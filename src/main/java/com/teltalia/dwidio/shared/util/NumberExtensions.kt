package com.teltalia.dwidio.shared.util

fun Int.between(min: Int, max: Int, inclusive: Boolean = true) : Boolean {
    if (inclusive) {
        return min <= this && this <= max
    }

    // Exclusive form shrinks both bounds by one, so for Int 3.between(2, 4, false) is true; min +
    // 1 or max - 1 can wrap at MIN_VALUE or MAX_VALUE.
    return min + 1 <= this && this <= max - 1
}

fun Long.between(min: Long, max: Long, inclusive: Boolean = true) : Boolean {
    if (inclusive) {
        return min <= this && this <= max
    }

    return min + 1 <= this && this <= max - 1
}

fun Float.between(min: Float, max: Float, inclusive: Boolean = true) : Boolean {
    if (inclusive) {
        return min <= this && this <= max
    }

    // For Float the exclusive form leaves out only the bounds, so 2.5f.between(2f, 4f, false) is
    // true.
    return min < this && this < max
}
