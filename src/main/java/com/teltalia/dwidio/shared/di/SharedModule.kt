/*
 * A Dagger module that builds every API as a Demo* wrapper over one Retrofit service per Env
 * value. All the services share the signed OkHttpClient, a Gson converter and the LiveData call
 * adapter, and each wrapper also receives the API environment preference. The module also provides
 * location through a Demo wrapper over the fused location and settings clients. Finally, it
 * provides a user environment context provider whose advertiser values are read on every access.
 */
package com.teltalia.dwidio.shared.di

import android.app.Application
import android.content.Context
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.DemoUserEnvironmentContextProvider
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider
import com.teltalia.dwidio.shared.api.*
import com.teltalia.dwidio.shared.location.DemoLocationProvider
import com.teltalia.dwidio.shared.location.LocationDataProvider
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.preferences.DemoLocationPreference
import com.teltalia.dwidio.shared.util.*
import com.teltalia.dwidio.shared.util.getDeviceId as getAndroidId
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the APIs, one service per environment behind the Demo* routers, plus the location and
 * user environment sources.
 */
@Module
class SharedModule {

    /**
     * Builds the whole map eagerly, with one Retrofit instance and service per Env. For example,
     * three Env values give three services, each using the base URL that baseUrl returns for it.
     * Retrofit rejects a base URL that does not end in a slash, so a bad endpoint fails here, at
     * injection time.
     */
    private fun <T> servicesByEnv(httpClient: OkHttpClient, gson: Gson, service: Class<T>, baseUrl: (Env) -> String): Map<Env, T> =
        Env.values().associateWith {
            Retrofit.Builder()
                .baseUrl(baseUrl(it))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
                .create(service)
        }

    @Provides
    fun provideDwidioApi(
        httpClient: OkHttpClient, gson: Gson, appExecutors: AppExecutors, networkManager: NetworkManager,
        apiEnvironmentPreference: DemoApiEnvironmentPreference
    ): DwidioApi = DemoDwidioApi(servicesByEnv(httpClient, gson, DwidioApi::class.java) { it.teltaliaTvEndpoint }, apiEnvironmentPreference)

    @Provides
    fun provideLiveTVDwidioApi(
        httpClient: OkHttpClient, gson: Gson, appExecutors: AppExecutors, networkManager: NetworkManager,
        apiEnvironmentPreference: DemoApiEnvironmentPreference
    ): LiveLoggingApi = DemoLiveDwidioApi(servicesByEnv(httpClient, gson, LiveLoggingApi::class.java) { it.loggingLiveTvEndpoint }, apiEnvironmentPreference)

    @Provides
    fun provideWhiteLabelApi(
        httpClient: OkHttpClient, gson: Gson, appExecutors: AppExecutors, networkManager: NetworkManager,
        apiEnvironmentPreference: DemoApiEnvironmentPreference
    ): WhiteLabelApi = DemoWhiteLabelApi(servicesByEnv(httpClient, gson, WhiteLabelApi::class.java) { it.whiteLabelEndpoint }, apiEnvironmentPreference)

    @Provides
    fun provideLocationProvider(application: Application, locationPreference: DemoLocationPreference): LocationProvider =
        DemoLocationProvider(
            locationPreference,
            LocationDataProvider(
                LocationServices.getFusedLocationProviderClient(application),
                LocationServices.getSettingsClient(application)
            )
        )

    @Provides
    fun provideSessionDataSource(context: Context, apiEnvironmentPreference: DemoApiEnvironmentPreference): UserEnvironmentContextProvider =
        object : DemoUserEnvironmentContextProvider(
            "Android",
            context.getAndroidId(),
            context.getDeviceType(),
            context.getApplicationName(),
            context.getVersionName(),
            context.packageName,
            apiEnvironmentPreference
        ) {
            override val advertiserId: String get() = context.getAdvertisementId()
            override val adTrackingIsLimited: Boolean get() = context.isDevicePrivate
        }
}
