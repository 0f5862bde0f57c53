/*
 * Describes environment, name and version, and Gson maps the JSON key "control" onto supportInfo.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

data class ApiInfo(val env: String,
                   val name: String,
                   val version: String,
                   @SerializedName("control") val supportInfo: ApiSupportInfo)
