/*
 * A StreamResponse for a channel: type id and description, url, and an optional ad-break URL that
 * Gson reads from adBreakMetadataUrl.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

class ChannelStreamResponse(val typeId: Int,
                            val typeDescription: String,
                            override val url: String,
                            @SerializedName("adBreakMetadataUrl")
                            val adBreakMetaDataUrl: String? = null) : StreamResponse
