/*
 * Builds a LiveChannelPlaybackViewModel on demand from seven Providers of use cases, implementing
 * Dagger's Factory. The static create method and the constructor only store the Providers. No use
 * case is obtained until get() runs; it asks each Provider for an instance and passes the results
 * to the view model constructor. The constructor, create and get all list the use cases in one
 * sequence, which differs from the order in which the fields are declared.
 */
package app.livetv;

import com.teltalia.dwidio.shared.domain.LoadChannelUseCase;
import com.teltalia.dwidio.shared.domain.LoadLiveProgramScheduleUseCase;
import com.teltalia.dwidio.shared.domain.LoadUserProfileCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveChannelMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LogMediaSessionEventUseCase;
import com.teltalia.dwidio.shared.domain.settings.CaptionSettingsUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LiveChannelViewModelFactory implements Factory<LiveChannelPlaybackViewModel> {

    /**
     * Declared first here, but it is the sixth constructor and create argument and is passed sixth
     * to the view model.
     */
    private final Provider<LoadUserProfileCase> loadUserProfileUseCase;

    private final Provider<LoadChannelUseCase> loadChannelUseCase;

    private final Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCase;

    private final Provider<LoadLiveProgramScheduleUseCase> loadLiveProgramScheduleUseCase;

    private final Provider<CaptionSettingsUseCase> captionSettingsUseCase;

    private final Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCase;

    private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCase;

    /**
     * Keeps the Providers as given, without null checks; a null Provider only fails later, when
     * get() dereferences it.
     */
    public LiveChannelViewModelFactory(
            Provider<LoadChannelUseCase> loadChannelUseCase,
            Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCase,
            Provider<LoadLiveProgramScheduleUseCase> loadLiveProgramScheduleUseCase,
            Provider<CaptionSettingsUseCase> captionSettingsUseCase,
            Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCase,
            Provider<LoadUserProfileCase> loadUserProfileUseCase,
            Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCase
    ) {
        this.loadChannelUseCase = loadChannelUseCase;
        this.loadLiveChannelMediaSourceUseCase = loadLiveChannelMediaSourceUseCase;
        this.loadLiveProgramScheduleUseCase = loadLiveProgramScheduleUseCase;
        this.captionSettingsUseCase = captionSettingsUseCase;
        this.logMediaSessionEventUseCase = logMediaSessionEventUseCase;
        this.loadUserProfileUseCase = loadUserProfileUseCase;
        this.observeUserEnvironmentUseCase = observeUserEnvironmentUseCase;
    }

    /**
     * Static entry point that forwards all seven Providers to the constructor in the same order.
     */
    public static LiveChannelViewModelFactory create(
            Provider<LoadChannelUseCase> loadChannelUseCase,
            Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCase,
            Provider<LoadLiveProgramScheduleUseCase> loadLiveProgramScheduleUseCase,
            Provider<CaptionSettingsUseCase> captionSettingsUseCase,
            Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCase,
            Provider<LoadUserProfileCase> loadUserProfileUseCase,
            Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCase
    ) {

        return new LiveChannelViewModelFactory(
                loadChannelUseCase,
                loadLiveChannelMediaSourceUseCase,
                loadLiveProgramScheduleUseCase,
                captionSettingsUseCase,
                logMediaSessionEventUseCase,
                loadUserProfileUseCase,
                observeUserEnvironmentUseCase
        );
    }

    /**
     * Each call resolves every Provider again and returns a new view model, so whether use case
     * instances are shared depends on how each Provider is bound.
     */
    @Override
    public LiveChannelPlaybackViewModel get() {
        return new LiveChannelPlaybackViewModel(
                loadChannelUseCase.get(),
                loadLiveChannelMediaSourceUseCase.get(),
                loadLiveProgramScheduleUseCase.get(),
                captionSettingsUseCase.get(),
                logMediaSessionEventUseCase.get(),
                loadUserProfileUseCase.get(),
                observeUserEnvironmentUseCase.get()
        );
    }
}
