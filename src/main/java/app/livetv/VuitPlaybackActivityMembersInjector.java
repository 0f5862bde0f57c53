/*
 * Stores the supplied ViewModelProvider.Factory in the VuitPlaybackActivity's viewModelFactory
 * field, with no checks before the assignment.
 */
package app.livetv;

import androidx.lifecycle.ViewModelProvider;

import com.teltalia.dwidio.ui.player.VuitPlaybackActivity;

public final class VuitPlaybackActivityMembersInjector {
    public static void injectViewModelFactory(VuitPlaybackActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
