/*
 * Extends the suspended send so an element that never reaches a receiver goes to
 * onUndeliveredElement.
 */
package channels

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.internal.callUndeliveredElement

internal class SendElementWithUndeliveredHandler<E>(pollResult: E, cont: CancellableContinuation<Unit>, @JvmField val onUndeliveredElement: (E) -> Unit) :
    SendElement<E>(pollResult, cont)
{
    // A send removed before delivery hands its element to the handler
    override fun remove(): Boolean {
        // Only a successful removal reports the element, so it is handed over at most once.
        if (!super.remove()) return false
        undeliveredElement()
        return true
    }

    override fun undeliveredElement() {
        // The handler runs with the sender's coroutine context.
        onUndeliveredElement.callUndeliveredElement(pollResult, cont.context)
    }
}
