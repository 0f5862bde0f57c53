/*
 * Holds the list of AdBreak values returned as one response body.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.AdBreak

data class AdBreaksResponse(val adBreaks: List<AdBreak>)
