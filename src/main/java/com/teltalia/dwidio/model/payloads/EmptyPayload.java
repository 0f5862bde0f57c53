/*
 * Payload implementation whose setters all do nothing and whose getters return an empty view id
 * and a playhead end of zero, so it records nothing.
 */
package com.teltalia.dwidio.model.payloads;

public final class EmptyPayload implements Payload {
    @Override public void setViewDuration(long duration) { }

    @Override public void setPlayheadStart(long playhead) { }

    @Override public void setPlayheadEnd(long time) { }

    @Override public void setStartTime(long time) { }

    @Override public void setEndTime(long time) { }

    @Override public void setDebug(boolean debug) { }

    @Override public void setHasLocation(boolean hasLocation) { }

    @Override public void setDeviceModel(String deviceModel) { }

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    @Override public String getViewId() {
        return "";
    }

    @Override public long getPlayheadEnd() {
        return 0;
    }
}
