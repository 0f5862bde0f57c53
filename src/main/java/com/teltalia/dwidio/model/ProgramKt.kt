/*
 * Adds extensions that walk and build the Program linked list and compare a program's times with
 * the current clock in epoch seconds.
 */
package com.teltalia.dwidio.model

import android.text.format.DateUtils

fun Program.asList(): List<Program> = mutableListOf<Program>().also { list ->
    var program: Program? = this
    while (program != null) {
        list += program
        program = program.next
    }
}

fun Program.isLive(): Boolean =
        System.currentTimeMillis() / 1000L in startTime until endTime && !loop && !blackout

/**
 * Create doubly linked list of Programs.
 */
fun List<Program>.toDoublyLinkedList(): Program? = toDoublyLinkedList(this, 0)

/**
 * Builds the tail first by recursion, so each node adds its successor's size to its own; three
 * fresh programs of size 1 get sizes 3, 2 and 1. Recursion depth equals the list length.
 */
private fun toDoublyLinkedList(list: List<Program>, index: Int): Program? {
    if (index >= list.size) return null
    val program = list[index]
    program.next = toDoublyLinkedList(list, index + 1)
    program.next?.last = program
    program.size = program.size + (program.next?.size ?: 0)
    return program
}

/** Returns how many milliseconds remain until this program ends. */
val Program.millisRemaining: Long
    get() = (startTime + duration) * DateUtils.SECOND_IN_MILLIS - System.currentTimeMillis()
