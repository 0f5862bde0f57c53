/*
 * Wraps a list of Category models in a single categories field.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.Category

data class CategoriesResponse(
    val categories: List<Category>
)
