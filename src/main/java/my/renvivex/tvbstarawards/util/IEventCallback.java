/*
 * Receives one event of type T each time an EventUtil it is registered with broadcasts.
 */
package my.renvivex.tvbstarawards.util;

public interface IEventCallback<T>{
	
	public void onEvent(T event);
}
