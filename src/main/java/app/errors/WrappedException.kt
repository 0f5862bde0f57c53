/*
 * A runtime exception that always carries a message and a cause.
 */
package app.errors

class WrappedException(message: String, e: Throwable) : RuntimeException(message, e) {
    companion object {
    }
}
