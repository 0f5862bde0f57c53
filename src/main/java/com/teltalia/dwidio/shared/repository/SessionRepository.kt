/*
 * Declares session-wide data and actions. Markets, pages and the local connect survey come as
 * observable Results, alongside log saving, ad context, survey submission and resetting recents.
 * The privacy string is read directly, and the opt-out setting is a bare Boolean LiveData with no
 * Result wrapper.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.LocalConnectSurveySection
import com.teltalia.dwidio.model.LogEntry
import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.model.Page
import com.teltalia.dwidio.shared.result.Result

interface SessionRepository {
    val markets: LiveData<Result<List<Market>>>
    fun saveLog(entry: LogEntry)
    val pages: LiveData<Result<List<Page>>>
    fun setAdContext(programName: String)
    fun sendLocalConnectSurvey(sections: List<LocalConnectSurveySection>) : LiveData<Result<Any>>
    val localConnectSurvey: LiveData<Result<List<LocalConnectSurveySection>>>
    fun resetRecents(): LiveData<Result<Any>>
    val privacyString: String
    fun setUSPrivacyOptOutSetting(value: Boolean)
    val uSPrivacyOptOutSetting: LiveData<Boolean>
}
