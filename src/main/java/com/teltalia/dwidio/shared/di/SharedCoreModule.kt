/*
 * A Dagger module that wires shared services. It maps the application to its context and opens the
 * default-named preferences file for PreferenceStorage. It builds an OkHttpClient whose single
 * interceptor signs every request, and binds each repository interface to its default
 * implementation. No provider method here carries a scope annotation, so each injection receives
 * what the method returns on that call. The executors are the exception: they are read from
 * AppExecutors.executors rather than built.
 */
package com.teltalia.dwidio.shared.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.api.LiveLoggingApi
import com.teltalia.dwidio.shared.api.WhiteLabelApi
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference
import com.teltalia.dwidio.shared.repository.*
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.toSignedRequest
import com.teltalia.vuit.R
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient

/**
 * Provides the app-wide executors, preferences, HTTP client and repositories.
 */
@Module
class SharedCoreModule {

    @Provides
    fun provideAppExecutors(): AppExecutors = AppExecutors.executors

    @Provides
    fun provideContext(application: Application): Context = application.applicationContext

    @Provides
    fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    @Provides
    fun provideGson(): Gson = Gson()

    @Provides
    fun providePreferenceStorage(context: Context, gson: Gson): PreferenceStorage =
        PreferenceStorage(provideSharedPreferences(context), gson)

    @Provides
    fun provideNetworkStatusManager(application: Application): NetworkManager = NetworkManager(application)

    /** Every request is signed with the API key and secret from the settings. */
    @Provides
    fun provideHttpClient(
        context: Context,
        locationProvider: LocationProvider,
        usPrivacyOptOutPreference: UsPrivacyOptOutPreference
    ): OkHttpClient {
        // The key and secret are read from resources once, when the client is built, not on each
        // request.
        val apiKey = context.getString(R.string.api_key)
        val apiSecret = context.getString(R.string.api_secret)
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().toSignedRequest(context, locationProvider, apiKey, apiSecret, usPrivacyOptOutPreference))
            }
            .build()
    }

    @Provides
    fun provideGroupRepository(dwidioApi: DwidioApi, networkManager: NetworkManager): GroupRepository =
        DefaultGroupRepository(dwidioApi, networkManager)

    @Provides
    fun provideMarqueeRepository(dwidioApi: DwidioApi, networkManager: NetworkManager): MarqueeRepository =
        DefaultMarqueeRepository(dwidioApi, networkManager)

    @Provides
    fun provideChannelRepository(dwidioApi: DwidioApi, networkManager: NetworkManager): ChannelRepository =
        DefaultChannelRepository(dwidioApi, networkManager)

    @Provides
    fun provideScheduleRepository(dwidioApi: DwidioApi, networkManager: NetworkManager): ScheduleRepository =
        DefaultScheduleRepository(dwidioApi, networkManager)

    @Provides
    fun provideShowRepository(dwidioApi: DwidioApi, networkManager: NetworkManager): ShowRepository =
        DefaultShowRepository(dwidioApi, networkManager)

    @Provides
    fun provideLiveEventRepository(dwidioApi: DwidioApi, networkManager: NetworkManager): LiveEventRepository =
        DefaultLiveEventRepository(dwidioApi, networkManager)

    @Provides
    fun provideStreamRepository(dwidioApi: DwidioApi, whiteLabelApi: WhiteLabelApi, networkManager: NetworkManager): StreamRepository =
        DefaultStreamRepository(dwidioApi, whiteLabelApi, networkManager)

    @Provides
    fun provideSessionRepository(
        dwidioApi: DwidioApi,
        whiteLabelApi: WhiteLabelApi,
        networkManager: NetworkManager,
        userEnvironmentContextProvider: UserEnvironmentContextProvider,
        usPrivacyOptOutPreference: UsPrivacyOptOutPreference,
        appExecutors: AppExecutors
    ): SessionRepository = DefaultSessionRepository(
        dwidioApi, whiteLabelApi, networkManager, userEnvironmentContextProvider, usPrivacyOptOutPreference, appExecutors)

    @Provides
    fun provideLiveLogRepository(
        liveLoggingApi: LiveLoggingApi,
        whiteLabelApi: WhiteLabelApi,
        networkManager: NetworkManager,
        userEnvironmentContextProvider: UserEnvironmentContextProvider,
        usPrivacyOptOutPreference: UsPrivacyOptOutPreference,
        appExecutors: AppExecutors
    ): LiveSessionRepository = DefaultLiveSessionRepository(
        liveLoggingApi, whiteLabelApi, networkManager, userEnvironmentContextProvider, usPrivacyOptOutPreference, appExecutors)
}
