/*
 * Declares a single operation that saves a LogEntry and returns nothing.
 */
package com.teltalia.dwidio.shared.repository

import com.teltalia.dwidio.model.LogEntry

interface LiveSessionRepository {
    fun saveLog(entry: LogEntry)
}
