package guide;

/**
 * One program cell of the live guide grid: a titled span of time in the row of a channel. A
 * no-item event fills a span the schedule leaves empty.
 */
public class ProgramEvent {
    private long start;
    private long end;
    private String title;
    private String description;
    private int channelPosition;
    private boolean noItem;

    /**
     * Times are in epoch milliseconds, as the guide compares them with System.currentTimeMillis.
     * The title stays null; the adapter shows no text for it.
     */
    public static ProgramEvent noItemEvent(long start, long end, int channelPosition) {
        ProgramEvent event = new ProgramEvent();
        event.start = start;
        event.end = end;
        event.channelPosition = channelPosition;
        event.noItem = true;
        return event;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChannelPosition() {
        return channelPosition;
    }

    public void setChannelPosition(int channelPosition) {
        this.channelPosition = channelPosition;
    }

    public boolean isNoItem() {
        return noItem;
    }
}
