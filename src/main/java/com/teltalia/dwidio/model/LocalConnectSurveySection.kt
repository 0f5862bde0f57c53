/*
 * Named group of survey questions, where both name and list may be null.
 */
package com.teltalia.dwidio.model

data class LocalConnectSurveySection(
    val sectionName: String? = null,
    val questions: List<LocalConnectSurveyQuestion>? = null
)
