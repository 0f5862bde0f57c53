/*
 * Reply from logevents that lists processedEventIds as processedIds; its toString prints none of
 * them.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

data class LogEntriesResponse(@SerializedName("processedEventIds") val processedIds: List<String> = emptyList()) {
    override fun toString() = ""
}
