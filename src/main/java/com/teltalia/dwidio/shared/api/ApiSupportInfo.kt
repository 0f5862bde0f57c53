/*
 * Pairs a version with timestamps, which Gson reads from the JSON key "timestamps".
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

data class ApiSupportInfo(val version: String, @SerializedName("timestamps") val timeStamps: ApiTimeStamps)
