/*
 * Base for the models: it keeps a per-instance list of event listeners and the ModelManager, and
 * lets subclasses push an Event to every registered listener in registration order.
 */
package my.renvivex.tvbstarawards.model;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.event.Event;
import my.renvivex.tvbstarawards.event.IEventListener;

public class Model {

    private List<IEventListener> eventListenerList = null;
    private ModelManager modelManager;



    public Model(ModelManager modelManager){
        eventListenerList = new ArrayList<>();
        this.modelManager = modelManager;
    }


    protected MemoryModel getMemory(){
        return MemoryModel.getInstance();
    }

    protected void broadcastEvent(Event event){
        // Listeners must not register or unregister from inside onEvent, because changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for (IEventListener eventlistener : eventListenerList){
            eventlistener.onEvent(event);
        }
    }
    public void registerEventListener(IEventListener eventListener){
        // Duplicates are allowed, so a listener added twice gets each event twice and needs two
        // unregister calls.
        eventListenerList.add(eventListener);
    }
    public void unRegisterEventListener(IEventListener eventListener){
        eventListenerList.remove(eventListener);
    }

    public void clearEventListener(){
        eventListenerList.clear();
    }

}
