/*
 * The Gson-mapped body of the streams request: a list of channel streams.
 */
package com.teltalia.dwidio.shared.api

data class WhiteLabelStreamResponse(val streams: List<ChannelStreamResponse>)
