package com.teltalia.dwidio.shared.result

/**
 * Wraps content so that only the first caller receives it.
 */
class SingleUseEvent<out T>(private val content: T) {

    var isHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // Every call after the first returns null, even when the content is itself non-null.
        return if (isHandled) {
            null
        } else {
            isHandled = true
            content
        }
    }
}
