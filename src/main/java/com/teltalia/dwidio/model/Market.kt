package com.teltalia.dwidio.model

/**
 * Holds the same id and name fields as Markets.
 */
data class Market (
    val id: Int,
    val name: String
)
