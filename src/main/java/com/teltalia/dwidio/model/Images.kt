/*
 * Pairs an image id with its image type id.
 */
package com.teltalia.dwidio.model

data class Images(
        val imageId: Int,
        val typeId: Int
)
