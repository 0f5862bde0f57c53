// Stand-in for the IMA SDK / ExoPlayer IMA extension, which no registry serves: it serves no ads.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {

    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();

    /**
     * The IMA SDK's AdEventType has more values than these.
     */
    enum AdEventType {
        AD_PROGRESS,
        LOADED,
        STARTED,
        PAUSED,
        RESUMED,
        COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        SKIPPED,
        LOG
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
