// Stand-in for the IMA SDK / ExoPlayer IMA extension, which no registry serves: it serves no ads.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
