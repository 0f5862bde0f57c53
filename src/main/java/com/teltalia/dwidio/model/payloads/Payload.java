/*
 * Contract for a writable record of view timing, playhead positions, debug and location flags and
 * device model, which exposes only the view id and playhead end for reading.
 */
package com.teltalia.dwidio.model.payloads;

public interface Payload {
    void setViewDuration(long duration);

    void setPlayheadStart(long playhead);

    void setPlayheadEnd(long time);

    void setStartTime(long time);

    void setEndTime(long time);

    void setDebug(boolean debug);

    void setHasLocation(boolean hasLocation);

    void setDeviceModel(String deviceModel);

    String getViewId();

    long getPlayheadEnd();
}
