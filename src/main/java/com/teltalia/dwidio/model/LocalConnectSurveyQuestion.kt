/*
 * One survey question whose Boolean answer defaults to null when omitted.
 */
package com.teltalia.dwidio.model

data class LocalConnectSurveyQuestion(
    val questionId: Int,
    val questionName: String,
    val answer: Boolean? = null
)
