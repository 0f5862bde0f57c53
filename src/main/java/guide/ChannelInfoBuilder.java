package guide;

import model.GroupKey;

/**
 * The channel of one row of the live guide grid, and that row's key: two of them are the same
 * row when their station ids match, so a loaded schedule replaces the placeholder row of its
 * channel.
 */
public class ChannelInfoBuilder implements GroupKey {
    private int stationId;
    private int mediaId;
    private String name;
    private int channelType;
    private int position;
    private String imageUrl;
    private String displayLocation;

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDisplayLocation(String displayLocation) {
        this.displayLocation = displayLocation;
    }

    @Override
    public boolean equals(Object o) {
        // Only stationId counts: different names or media ids with the same station are still
        // equal.
        return o instanceof ChannelInfoBuilder && ((ChannelInfoBuilder) o).stationId == stationId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so hashed maps keep one row per station.
        return stationId;
    }

    @Override
    public String toString() {
        // Kept readable since the guide logs keys by their toString.
        return "ChannelInfoBuilder(stationId=" + stationId + ", mediaId=" + mediaId + ", name=" + name
                + ", position=" + position + ")";
    }
}
