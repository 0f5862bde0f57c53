/*
 * One stream's URL, URL creator, and type id with its description.
 */
package com.teltalia.dwidio.model

data class Streams(val typeDescription: String,
				   val typeId: Int,
				   val url: String,
				   val urlCreator: String
)
