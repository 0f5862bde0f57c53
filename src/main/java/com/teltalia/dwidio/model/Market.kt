package com.teltalia.dwidio.model

/**
 * A market by its id and name.
 */
data class Market (
    val id: Int,
    val name: String
)
