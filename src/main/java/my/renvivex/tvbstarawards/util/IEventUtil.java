/*
 * Registration side of an event source, letting callers add or remove IEventCallback listeners
 * without reaching broadcastEvent.
 */
package my.renvivex.tvbstarawards.util;

public interface IEventUtil<T>{
	public void register(IEventCallback<T> eventListener);
	public void unRegister(IEventCallback<T> eventListener);	
}
