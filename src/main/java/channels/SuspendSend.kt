/*
 * Holds an element whose sender is suspended in cont. Resuming runs in two steps: tryResumeSend
 * claims the continuation, then finishSendResume completes it.
 */
package channels

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.RESUME_TOKEN
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

internal open class SendElement<E>(
    override val pollResult: E,
    @JvmField val cont: CancellableContinuation<Unit>
) : Send() {
    override fun tryResumeSend(otherOp: LockFreeLinkedListNode.PrepareOp?): Symbol? {
        // Null means the continuation was already resumed or cancelled, so this send cannot be
        // claimed.
        cont.tryResume(Unit, null) ?: return null
        return RESUME_TOKEN
    }
    override fun finishSendResume() {
        cont.completeResume(RESUME_TOKEN)
    }
    override fun resumeSendClosed(closed: Closed<*>) {
        // A closed channel fails the suspended sender with its send exception.
        cont.resumeWithException(closed.sendException)
    }
    override fun toString(): String = "$classSimpleName@$hexAddress($pollResult)"
}
