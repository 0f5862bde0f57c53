/*
 * A singly linked FIFO queue of media source events: enqueue appends at the tail, remove takes
 * from the head, and detach hands the current chain to a new queue and empties this one, so
 * gathered events can be drained apart while new ones arrive.
 */
package app.livetv

import com.teltalia.dwidio.model.DwidioMediaSource
import java.util.EmptyStackException

class PlaybackEventQueue(
    private var first: QueueNode? = null,
    private var last: QueueNode? = null
) : DwidioMediaSource.EventQueue {

    /**
     * Linking after the old tail keeps arrival order; on an empty queue the node becomes both
     * ends.
     */
    fun enqueue(event: DwidioMediaSource.Event) {
        val node = QueueNode(event)
        last?.setNext(node)
        last = node
        if (first == null) {
            first = node
        }
    }

    /**
     * The nodes move over without copying, and clearing both ends keeps later enqueues out of the
     * detached queue.
     */
    fun detach(): DwidioMediaSource.EventQueue {
        val queue = PlaybackEventQueue(this.first, this.last)
        first = null
        last = null
        return queue
    }

    /**
     * Throws EmptyStackException when empty; clearing last once the head runs out stops the next
     * enqueue linking onto a removed node.
     */
    override fun remove(): DwidioMediaSource.Event {
        val event = first?.getEvent() ?: throw EmptyStackException()
        first = first?.getNext()
        if (first == null) {
            last = null
        }
        return event
    }

    override fun isEmpty(): Boolean {
        return first == null
    }
    override fun toString(): String {
        return "VuitPlaybackEventQueue(first=$first, last=$last)"
    }

    class QueueNode(
        private val event: DwidioMediaSource.Event,
        private var next: QueueNode? = null
    ) {
        fun getEvent(): DwidioMediaSource.Event {
            return event
        }

        fun getNext(): QueueNode? {
            return next
        }

        fun setNext(next: QueueNode?) {
            this.next = next
        }

        /**
         * Equality recurses through next, so two nodes match only if their whole remaining chains
         * match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QueueNode) return false
            if (event != other.event) return false
            if (next != other.next) return false
            return true
        }

        override fun hashCode(): Int {
            var result = event.hashCode()
            result = 31 * result + (next?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Node(event=$event, next=$next)"
        }
    }
}
