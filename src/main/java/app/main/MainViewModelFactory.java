/*
 * A Dagger factory for the main view model, fed by six providers. They cover groups, the launch
 * notification, pages, user environment, user profile and media session event logging. The
 * constructor only stores the providers. get() calls each one in field order and passes the
 * results straight to a new view model. The static create method is another way to reach the
 * constructor.
 */
package app.main;

import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase;
import com.teltalia.dwidio.shared.domain.LoadLaunchNotificationUseCase;
import com.teltalia.dwidio.shared.domain.LoadPagesUseCase;
import com.teltalia.dwidio.shared.domain.LoadUserProfileCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.playback.LogAppMediaSessionEventUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new MainViewModel on every get(), from the use cases in its constructor order.
 */
public final class MainViewModelFactory implements Factory<MainViewModel> {
  /**
   * Nothing is resolved while the factory is built, so no use case is created until get() is
   * called.
   */
  private final Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider;
  private final Provider<LoadLaunchNotificationUseCase> loadLaunchNotificationUseCaseProvider;
  private final Provider<LoadPagesUseCase> loadPagesUseCaseProvider;
  private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;
  private final Provider<LoadUserProfileCase> loadUserProfileCaseProvider;
  private final Provider<LogAppMediaSessionEventUseCase> logAppMediaSessionEventUseCaseProvider;

  public MainViewModelFactory(
      Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider,
      Provider<LoadLaunchNotificationUseCase> loadLaunchNotificationUseCaseProvider,
      Provider<LoadPagesUseCase> loadPagesUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider,
      Provider<LoadUserProfileCase> loadUserProfileCaseProvider,
      Provider<LogAppMediaSessionEventUseCase> logAppMediaSessionEventUseCaseProvider) {
    this.loadGroupsUseCaseProvider = loadGroupsUseCaseProvider;
    this.loadLaunchNotificationUseCaseProvider = loadLaunchNotificationUseCaseProvider;
    this.loadPagesUseCaseProvider = loadPagesUseCaseProvider;
    this.observeUserEnvironmentUseCaseProvider = observeUserEnvironmentUseCaseProvider;
    this.loadUserProfileCaseProvider = loadUserProfileCaseProvider;
    this.logAppMediaSessionEventUseCaseProvider = logAppMediaSessionEventUseCaseProvider;
  }

  @Override
  public MainViewModel get() {
    // Each get() returns a distinct view model. Whether its use cases are shared with earlier view
    // models depends on how the providers are scoped, not on this factory.
    return new MainViewModel(
        loadGroupsUseCaseProvider.get(),
        loadLaunchNotificationUseCaseProvider.get(),
        loadPagesUseCaseProvider.get(),
        observeUserEnvironmentUseCaseProvider.get(),
        loadUserProfileCaseProvider.get(),
        logAppMediaSessionEventUseCaseProvider.get());
  }

  /**
   * The static twin of the constructor: it returns a new factory holding the same six providers in
   * the same order.
   */
  public static MainViewModelFactory create(
      Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider,
      Provider<LoadLaunchNotificationUseCase> loadLaunchNotificationUseCaseProvider,
      Provider<LoadPagesUseCase> loadPagesUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider,
      Provider<LoadUserProfileCase> loadUserProfileCaseProvider,
      Provider<LogAppMediaSessionEventUseCase> logAppMediaSessionEventUseCaseProvider) {
    return new MainViewModelFactory(loadGroupsUseCaseProvider, loadLaunchNotificationUseCaseProvider, loadPagesUseCaseProvider, observeUserEnvironmentUseCaseProvider, loadUserProfileCaseProvider, logAppMediaSessionEventUseCaseProvider);
  }
}
