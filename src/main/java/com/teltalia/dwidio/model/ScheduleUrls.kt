/*
 * Holds three schedule URL strings, one each in v2, v3 and v4.
 */
package com.teltalia.dwidio.model

data class ScheduleUrls(
        val v2: String,
        val v3: String,
        val v4: String
)
