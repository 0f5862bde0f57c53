/*
 * Routes the three WhiteLabelApi calls to the WhiteLabelApi registered for the environment held in
 * DemoApiEnvironmentPreference, looking it up on every call. As a data class, it takes its
 * equality, hashCode and toString from the map and the preference.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.util.Env
import retrofit2.Call

data class DemoWhiteLabelApi
constructor(
    val endpoints: Map<Env, WhiteLabelApi>,
    val apiEnvironmentPreference: DemoApiEnvironmentPreference
): WhiteLabelApi {

    override fun getAdBreaks(url: String): LiveData<ApiResponse<AdBreaksResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getAdBreaks(url)
    }

    // program may be null and is passed on as is.
    override fun getStream(typeId: Int, categoryId: Int, program: String?): LiveData<ApiResponse<WhiteLabelStreamResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).getStream(typeId, categoryId, program)
    }

    override fun setAdContext(adContextRequest: AdContextRequest): Call<ApiInfo> {
        return endpoints.getValue(apiEnvironmentPreference.preference).setAdContext(adContextRequest)
    }
}
