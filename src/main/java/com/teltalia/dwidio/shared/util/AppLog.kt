package com.teltalia.dwidio.shared.util

import android.util.Log

object AppLog {

    // Function to log a debug message with an optional tag
    fun DEBUG(msg: String, tag: String = "") {
        // An empty tag still gives the log tag "AppLog:".
        Log.d("AppLog:$tag", msg)
    }

    // Error messages are accepted but not written to the log
    fun ERROR(msg: String, tag: String = "") {
    }

    // Function to log a verbose message with an optional tag
    fun VERBOSE(msg: String, tag: String = "") {
        Log.v("AppLog:$tag", msg)
    }
}
