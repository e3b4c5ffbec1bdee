package my.renvivex.tvbstarawards.event;

/**
 * Implemented by receivers; each receives the Event with its type and version.
 */
public interface IEventListener {

    /**
     * Get call when event received.
     * @param event :Event object with event data
     */
    void onEvent(Event event);
}
