/*
 * Keeps callbacks in a list and hands each broadcast event to them synchronously, in registration
 * order, on the caller's thread.
 */
package my.renvivex.tvbstarawards.util;

import java.util.ArrayList;
import java.util.List;

public class EventUtil<T> implements IEventUtil<T>{

	/**
	 * Duplicates are allowed: a callback registered twice is called twice per event, and
	 * unRegister removes only the first occurrence matched by equals.
	 */
	private List<IEventCallback<T>> eventListenerList = new ArrayList<IEventCallback<T>>();

	
	public EventUtil() {
	}
	
	/**
	 * Callbacks must not register or unregister during a broadcast, since changing the ArrayList
	 * inside the for-each loop throws ConcurrentModificationException.
	 */
	public void broadcastEvent(T event) {	
		for (IEventCallback<T> listener : eventListenerList) {
			listener.onEvent(event);
		}	
	}
	
	public void register(IEventCallback<T> eventListener){
		eventListenerList.add(eventListener);
	}
	
	public void unRegister(IEventCallback<T> eventListener){
		eventListenerList.remove(eventListener);
	}
	
	public void clearEventListener(){
		eventListenerList.clear();
	}
}
