/*
 * Routes every DwidioApi call to one of several per-environment DwidioApi implementations, chosen
 * by the environment currently stored in DemoApiEnvironmentPreference. Each method reads the
 * preference again and looks it up in the endpoints map, so changing the preference redirects the
 * next call without rebuilding this object. Arguments and results pass through unchanged, except
 * in the static live-TV call, which builds a full URL from the chosen environment before
 * delegating. Methods returning LiveData hand back the delegate's LiveData as is, and methods
 * returning a Retrofit Call hand back that unsent Call.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.teltalia.dwidio.model.Group
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.util.Env
import com.teltalia.dwidio.shared.util.whiteLabelEndpoint
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Keeps no state beyond the two constructor values; the endpoints map needs an entry for every Env
 * the preference can return.
 */
class DemoDwidioApi(
    private val endpoints: Map<Env, DwidioApi>,
    val apiEnvironmentPreference: DemoApiEnvironmentPreference
) : DwidioApi {

    override fun addFavoriteItem(favoriteData: JsonObject): LiveData<ApiResponse<Any>> {
        // getValue throws NoSuchElementException when the current environment has no entry in
        // endpoints, so a gap in the map fails at call time rather than at construction.
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .addFavoriteItem(favoriteData)
    }

    override fun deleteUser(): LiveData<ApiResponse<Any>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).deleteUser()
    }

    override fun getLiveTvStreamStaticAPI(stationId: String): LiveData<ApiResponse<LiveTvDetails>> {
        // For stationId "42" this yields the environment's whiteLabelEndpoint followed directly by
        // channels?stationId=42; no separator is inserted, so whiteLabelEndpoint must already end
        // where the path continues.
        val staticUrl =
            apiEnvironmentPreference.preference.whiteLabelEndpoint + "channels?stationId=$stationId"
        // The delegate is handed the finished URL rather than the station id.
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .getLiveTvStreamStaticAPI(staticUrl)
    }

    override fun getUserDetails(): LiveData<ApiResponse<UserInfoResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getUserDetails()
    }

    override fun removeFavoriteItem(favoriteData: JsonObject): LiveData<ApiResponse<Any>> {
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .removeFavoriteItem(favoriteData)
    }

    override fun resendEmailVerification(): LiveData<ApiResponse<Any>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).resendEmailVerification()
    }

    override fun saveProfileImage(profileImage: RequestBody): LiveData<ApiResponse<Any>> {
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .saveProfileImage(profileImage)
    }

    override fun updateEmail(jsonObject: JsonObject): LiveData<ApiResponse<Any>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).updateEmail(jsonObject)
    }

    override fun updateUserName(jsonObject: JsonObject): LiveData<ApiResponse<Any>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).updateUserName(jsonObject)
    }

    override fun checkUsPrivacyOptOutSetting(): LiveData<ApiResponse<UsPrivacyCheckOptOutResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .checkUsPrivacyOptOutSetting()
    }

    /**
     * Unlike the LiveData methods, this returns a Retrofit Call that sends nothing until the
     * caller executes or enqueues it.
     */
    override fun clearUsPrivacyOptOutSetting(): Call<Void> {
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .clearUsPrivacyOptOutSetting()
    }

    override fun getAllChannelsGroup(): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getAllChannelsGroup()
    }

    override fun getCategories(): LiveData<ApiResponse<CategoriesResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getCategories()
    }

    /**
     * getGroups and getPublisherGroups both take an Int id and return a group list, but reach
     * different delegate methods.
     */
    override fun getGroups(id: Int): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getGroups(id)
    }

    override fun getHomeGroups(): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getHomeGroups()
    }

    override fun getLiveEvent(id: Int): LiveData<ApiResponse<LiveEvent>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getLiveEvent(id)
    }

    override fun getLiveEventList(): LiveData<ApiResponse<LiveEventsResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getLiveEventList()
    }

    override fun getLiveEventStream(id: Int): LiveData<ApiResponse<LiveEventStreamResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getLiveEventStream(id)
    }

    override fun getLiveEventsGroup(): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getLiveEventsGroup()
    }

    /**
     * Takes both a station id and a media id and, unlike the static variant, passes them on
     * without building a URL.
     */
    override fun getLiveTvStreamNewAPI(
        stationId: Int,
        mediaId: Int
    ): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .getLiveTvStreamNewAPI(stationId, mediaId)
    }

    override fun getLocalConnectSurvey(): LiveData<ApiResponse<LocalConnectSurveyWrapper>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getLocalConnectSurvey()
    }

    override fun getMarkets(): LiveData<ApiResponse<MarketsResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getMarkets()
    }

    override fun getMarquees(imageTypeId: Int): LiveData<ApiResponse<List<Marquee>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getMarquees(imageTypeId)
    }

    override fun getPages(pageTypeId: Int): LiveData<ApiResponse<PagesResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getPages(pageTypeId)
    }

    override fun getPublisherGroups(id: Int): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getPublisherGroups(id)
    }

    /**
     * The url is forwarded as given; no environment prefix is added here.
     */
    override fun getSchedule(url: String): LiveData<ApiResponse<ScheduleResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getSchedule(url)
    }

    /**
     * Both the id and the raw search text go to the delegate untouched; nothing here trims or
     * encodes them.
     */
    override fun getSearchTerm(id: Int, search: String): LiveData<ApiResponse<List<Group>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getSearchTerm(id, search)
    }

    override fun getShow(showId: Int): LiveData<ApiResponse<Show>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getShow(showId)
    }

    override fun getShows(): LiveData<ApiResponse<ShowsResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getShows()
    }

    override fun getShowsForCategory(categoryId: Int): LiveData<ApiResponse<ShowsResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getShowsForCategory(categoryId)
    }

    override fun getShowsForStation(stationId: Int): LiveData<ApiResponse<ShowsResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getShowsForStation(stationId)
    }

    override fun getStream(id: Int): LiveData<ApiResponse<EpisodeStreamResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getStream(id)
    }

    override fun getTestPoints(): LiveData<ApiResponse<List<TestLocationResponseListItem>>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getTestPoints()
    }

    override fun resetRecents(): LiveData<ApiResponse<Void>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).resetRecents()
    }

    /**
     * Returns a Call carrying the raw ResponseBody, and takes the same LocalConnectSurveyWrapper
     * type that getLocalConnectSurvey yields.
     */
    override fun sendLocalConnectSurvey(survey: LocalConnectSurveyWrapper): Call<ResponseBody> {
        return endpoints.getValue(apiEnvironmentPreference.preference)
            .sendLocalConnectSurvey(survey)
    }

    /**
     * DemoLiveDwidioApi offers the same sendLogs signature but looks up its delegate in a separate
     * LiveLoggingApi map.
     */
    override fun sendLogs(logEntries: LogEntriesRequest): LiveData<ApiResponse<LogEntriesResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).sendLogs(logEntries)
    }

    /**
     * Pairs with clearUsPrivacyOptOutSetting: both return an unsent Call<Void>, while
     * checkUsPrivacyOptOutSetting reads the setting through LiveData.
     */
    override fun setUsPrivacyOptOutSetting(): Call<Void> {
        return endpoints.getValue(apiEnvironmentPreference.preference).setUsPrivacyOptOutSetting()
    }
}
