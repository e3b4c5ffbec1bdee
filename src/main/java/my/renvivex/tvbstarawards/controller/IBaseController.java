/*
 * Adds a single request entry point taking a numeric type, a payload and an activity context.
 */
package my.renvivex.tvbstarawards.controller;

import my.renvivex.tvbstarawards.view.ActivityContext;

public interface IBaseController extends IController {
	public void sendRequest(int requestType, final Object obj, ActivityContext context);
}
