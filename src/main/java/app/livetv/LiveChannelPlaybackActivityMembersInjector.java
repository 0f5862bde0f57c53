/*
 * Assigns the given ViewModelProvider.Factory directly to the activity's viewModelFactory field,
 * so the activity can later build its view model.
 */
package app.livetv;

import androidx.lifecycle.ViewModelProvider;

import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity;

public final class LiveChannelPlaybackActivityMembersInjector {
    public static void injectViewModelFactory(LiveChannelPlaybackActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
