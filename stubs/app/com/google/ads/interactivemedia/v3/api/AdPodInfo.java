// Stand-in for the IMA SDK / ExoPlayer IMA extension, which no registry serves: it serves no ads.
package com.google.ads.interactivemedia.v3.api;

/**
 * The IMA SDK's AdPodInfo has more getters than these two.
 */
public interface AdPodInfo {

    int getPodIndex();

    int getAdPosition();
}
