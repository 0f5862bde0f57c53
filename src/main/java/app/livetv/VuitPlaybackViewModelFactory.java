/*
 * Supplies VuitPlaybackViewModel instances for Dagger by holding ten Providers and resolving them
 * only when get() is called. The constructor and the static create method just store the
 * Providers. get() then calls each Provider once and hands the results to the view model
 * constructor. The fields, the constructor parameters, create's arguments and get's arguments all
 * follow one fixed order, and create and get pass their arguments by position. A new dependency
 * therefore has to go in at the same position in each of them to keep these positional calls lined
 * up.
 */
package app.livetv;

import com.teltalia.dwidio.shared.domain.LoadChannelUseCase;
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase;
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadChannelMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadEpisodeMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveChannelMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveEventMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LogMediaSessionEventUseCase;
import com.teltalia.dwidio.shared.domain.settings.CaptionSettingsUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VuitPlaybackViewModelFactory implements Factory<VuitPlaybackViewModel> {
    /**
     * Field order here matches the constructor parameters and the arguments that get() passes on.
     */
    private final Provider<LoadGroupsUseCase> loadGroupsUseCase;

    private final Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCase;

    private final Provider<LoadChannelUseCase> loadChannelUseCase;

    private final Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCase;

    private final Provider<LoadChannelMediaSourceUseCase> loadChannelMediaSourceUseCase;

    private final Provider<LoadEpisodeMediaSourceUseCase> loadEpisodeMediaSourceUseCase;

    private final Provider<LoadLiveEventMediaSourceUseCase> loadLiveEventMediaSourceUseCase;

    private final Provider<CaptionSettingsUseCase> captionSettingsUseCase;

    private final Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCase;

    private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCase;

    /**
     * Only stores references and invokes no Provider, so any failure to produce a use case appears
     * when get() is called, not when the factory is constructed.
     */
    public VuitPlaybackViewModelFactory(Provider<LoadGroupsUseCase> loadGroupsUseCase,
                                        Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCase,
                                        Provider<LoadChannelUseCase> loadChannelUseCase,
                                        Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCase,
                                        Provider<LoadChannelMediaSourceUseCase> loadChannelMediaSourceUseCase,
                                        Provider<LoadEpisodeMediaSourceUseCase> loadEpisodeMediaSourceUseCase,
                                        Provider<LoadLiveEventMediaSourceUseCase> loadLiveEventMediaSourceUseCase,
                                        Provider<CaptionSettingsUseCase> captionSettingsUseCase,
                                        Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCase,
                                        Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCase
    ) {
        // A null Provider is accepted silently here and only causes a NullPointerException when
        // get() calls it.
        this.loadGroupsUseCase = loadGroupsUseCase;
        this.loadPublisherGroupsUseCase = loadPublisherGroupsUseCase;
        this.loadChannelUseCase = loadChannelUseCase;
        this.loadLiveChannelMediaSourceUseCase = loadLiveChannelMediaSourceUseCase;
        this.loadChannelMediaSourceUseCase = loadChannelMediaSourceUseCase;
        this.loadEpisodeMediaSourceUseCase = loadEpisodeMediaSourceUseCase;
        this.loadLiveEventMediaSourceUseCase = loadLiveEventMediaSourceUseCase;
        this.captionSettingsUseCase = captionSettingsUseCase;
        this.logMediaSessionEventUseCase = logMediaSessionEventUseCase;
        this.observeUserEnvironmentUseCase = observeUserEnvironmentUseCase;
    }

    /**
     * Static factory that passes its ten arguments straight to the constructor in the same order,
     * adding nothing of its own.
     */
    public static VuitPlaybackViewModelFactory create(
            Provider<LoadGroupsUseCase> loadGroupsUseCase,
            Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCase,
            Provider<LoadChannelUseCase> loadChannelUseCase,
            Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCase,
            Provider<LoadChannelMediaSourceUseCase> loadChannelMediaSourceUseCase,
            Provider<LoadEpisodeMediaSourceUseCase> loadEpisodeMediaSourceUseCase,
            Provider<LoadLiveEventMediaSourceUseCase> loadLiveEventMediaSourceUseCase,
            Provider<CaptionSettingsUseCase> captionSettingsUseCase,
            Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCase,
            Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCase
    ) {
        return new VuitPlaybackViewModelFactory(
                loadGroupsUseCase,
                loadPublisherGroupsUseCase,
                loadChannelUseCase,
                loadLiveChannelMediaSourceUseCase,
                loadChannelMediaSourceUseCase,
                loadEpisodeMediaSourceUseCase,
                loadLiveEventMediaSourceUseCase,
                captionSettingsUseCase,
                logMediaSessionEventUseCase,
                observeUserEnvironmentUseCase
        );
    }

    /**
     * Builds a fresh view model on every call. Java evaluates arguments left to right, so the
     * Providers are resolved in declaration order, and any side effects of resolving them happen
     * in that order too.
     */
    @Override
    public VuitPlaybackViewModel get() {
        return new VuitPlaybackViewModel(
                loadGroupsUseCase.get(),
                loadPublisherGroupsUseCase.get(),
                loadChannelUseCase.get(),
                loadLiveChannelMediaSourceUseCase.get(),
                loadChannelMediaSourceUseCase.get(),
                loadEpisodeMediaSourceUseCase.get(),
                loadLiveEventMediaSourceUseCase.get(),
                captionSettingsUseCase.get(),
                logMediaSessionEventUseCase.get(),
                observeUserEnvironmentUseCase.get()
        );
    }
}
