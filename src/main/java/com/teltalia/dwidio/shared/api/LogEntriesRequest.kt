/*
 * Body for posting log entries to logevents under events; its toString prints none of them.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.LogEntry

data class LogEntriesRequest(val events: List<LogEntry>) {
    override fun toString() = ""
}
