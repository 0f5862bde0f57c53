package com.zenvaza.epgview.core;

/**
 * Callbacks that EpgViewGroup's notify methods invoke for detach, focus change, pause and resume.
 */
public interface StateListener {
    void onDetach();

    void onFocusChanged(boolean focused);

    void onPause();

    void onResume();
}
