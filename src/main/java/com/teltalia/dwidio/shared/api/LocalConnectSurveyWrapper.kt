/*
 * The survey body that is both sent to localconnect/set and read from localconnect/get, as a list
 * of sections.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.LocalConnectSurveySection

data class LocalConnectSurveyWrapper(
    val sections: List<LocalConnectSurveySection>
)
