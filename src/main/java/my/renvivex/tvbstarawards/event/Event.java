package my.renvivex.tvbstarawards.event;

public class Event {

    /**
     * Event type
     */
    protected int eventType                                         = 300;

    /**
     * Version
     */
    private int version                                             = 0;

    /**
     * Constructor.
     *
     * @param type event type
     */
    public Event(int type) {
        // The only constructor overwrites the default of 300, so every event carries the type
        // passed in.
        eventType = type;
    }

    /**
     * Get event type.
     *
     * @return event type
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * Get version.
     *
     * @return version value
     */
    public int getVersion() {
        return version;
    }

    /**
     * Set version.
     *
     * @param value version value
     */
    public void setVersion(int value) {
        // Version stays 0 until set.
        version = value;
    }
}
