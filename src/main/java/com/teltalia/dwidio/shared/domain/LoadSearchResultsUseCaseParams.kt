/*
 * Carries the search text that LoadSearchResultsUseCase compares with each item's fields.
 */
package com.teltalia.dwidio.shared.domain

data class LoadSearchResultsUseCaseParams(val query:String)
