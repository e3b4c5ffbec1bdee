package my.renvivex.tvbstarawards.event;

/**
 * Adds nothing to Event; the type argument is its only data.
 */
public class EventQubeData extends Event {

    /**
     * Constructor.
     *
     * @param type event type
     */
    public EventQubeData(int type) {
        super(type);
    }
}
