/*
 * Gives concrete controllers a shared table of activity contexts keyed by tag. initialize must run
 * before any add or remove because it creates the table, and unInitialize sets it back to null.
 */
package my.renvivex.tvbstarawards.controller;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

import my.renvivex.tvbstarawards.view.ActivityContext;

public abstract class BaseController implements IController
{
	protected ControllerManager controllerManager = null;
	protected Map<String, ActivityContext> activityContextTable = null;
	
	public BaseController(ControllerManager controllerManager)
	{
		this.controllerManager = controllerManager;
	}

	@Override
	public abstract String getTag();

	@Override
	public void initialize()
	{
		activityContextTable = new Hashtable<String,ActivityContext>();
	}
	
	@Override
	public void unInitialize()
	{
		activityContextTable.clear();
		activityContextTable = null;
	}
	
	@Override
	public void addActivityContext(String activityTag, ActivityContext activityContext)
	{
		// Hashtable already locks each call; holding the table's lock here keeps the put and its
		// log line together as one step.
		synchronized(activityContextTable)
		{
			activityContextTable.put(activityTag, activityContext);
			Log.i(getTag(), "addActivityContext::"+activityTag);
		}
	}

	@Override
	public void removeActivityContext(String activityTag)
	{
		synchronized(activityContextTable)
		{
			activityContextTable.remove(activityTag);
			Log.i(getTag(), "removeActivityContext::"+activityTag);
		}
	}
}
