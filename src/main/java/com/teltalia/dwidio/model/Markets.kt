package com.teltalia.dwidio.model

/**
 * Holds the same id and name fields as Market.
 */
data class Markets(
    val id: Int,
    val name: String
)
