/*
 * Extends the controller contract with accessors for the login and main controllers, the
 * registered activity contexts, the model and the view manager, which controllers use to reach one
 * another.
 */
package my.renvivex.tvbstarawards.controller;

import java.util.Map;

import my.renvivex.tvbstarawards.model.IModelManager;
import my.renvivex.tvbstarawards.view.ActivityContext;
import my.renvivex.tvbstarawards.view.IViewManager;

public interface IControllerManager extends IController{
	 public IBaseController getLoginController();
	 public IBaseController getMainController();
	 public Map<String, ActivityContext> getAllActivityContext();
	 public ActivityContext getActivityContext(String activityTag);
	 public IModelManager getModel();
	 public IViewManager getViewManager();
}
