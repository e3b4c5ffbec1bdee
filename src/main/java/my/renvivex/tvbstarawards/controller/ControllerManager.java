/*
 * Builds the login and main controllers and the view manager, and acts as the hub through which
 * controllers reach the model, the view manager and each other. initialize and unInitialize pass
 * the call on to every controller in the table. It keeps its own activity-context table, separate
 * from the table each controller holds. unInitialize is final: it clears and nulls the controller
 * table, so the manager cannot be initialized again afterwards.
 */
package my.renvivex.tvbstarawards.controller;

import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import my.renvivex.tvbstarawards.connection.http.FileDownloadManager;
import my.renvivex.tvbstarawards.model.IModelManager;
import my.renvivex.tvbstarawards.view.ActivityContext;
import my.renvivex.tvbstarawards.view.IViewManager;
import my.renvivex.tvbstarawards.view.ViewManager;

public class ControllerManager implements IControllerManager {

	private static final String TAG = ControllerManager.class.getSimpleName();
	/**
	 * Keyed by each controller's getTag value; a second controller with the same tag would replace
	 * the first.
	 */
	private Map<String, IController> controllerTable = null;
	private Map<String, ActivityContext> activityContextTable = null;
	private final IModelManager model;
	private LoginController loginController = null;
	private MainController mainController;
	private ViewManager viewManager;
	/**
	 * Not created by the constructor; stays null until setDownloadManager is called.
	 */
	private FileDownloadManager downloadManager;
	
	
	public ControllerManager(IModelManager modelManager) {
		controllerTable = new Hashtable<String, IController>();
		activityContextTable = new Hashtable<String, ActivityContext>();
		model = modelManager;

		// Create Controller
		loginController = new LoginController(this);
		mainController= new MainController(this);
		
		//Create view manager
		viewManager = new ViewManager(this);

		// Register with controller table
		controllerTable.put(loginController.getTag(), loginController);
		controllerTable.put(mainController.getTag(),mainController );
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void initialize() {
		// Hashtable gives no iteration order, so controllers must not rely on being initialized
		// before or after one another.
		Iterator<IController> iter = controllerTable.values().iterator();
		IController item = null;
		while (iter.hasNext()) {
			item = iter.next();
			item.initialize();
		}
	}

	@Override
	public void unInitialize() {
		Iterator<IController> iter = controllerTable.values().iterator();
		IController item = null;
		while (iter.hasNext()) {
			item = iter.next();
			item.unInitialize();
		}
		controllerTable.clear();
		controllerTable = null;
	}

	@Override
	public void addActivityContext(String activityTag,
			ActivityContext activityContext) {
		synchronized (activityContextTable) {
			Log.i(TAG, "addActivityContext::" + activityTag);
			activityContextTable.put(activityTag, activityContext);
		}
	}
	@Override
	public void removeActivityContext(String activityTag) {
		synchronized (activityContextTable) {
			Log.i(TAG, "removeActivityContext::" + activityTag);
			activityContextTable.remove(activityTag);
		}
	}

	/**
	 * Returns the live table rather than a copy; a caller that iterates it should lock on the
	 * table, as the methods here do.
	 */
	@Override
	public Map<String, ActivityContext> getAllActivityContext() {
		return activityContextTable;
	}

	@Override
	public ActivityContext getActivityContext(String activityTag) {
		synchronized (activityContextTable) {
			return activityContextTable.get(activityTag);
		}
	}

	@Override
	public IModelManager getModel() {
		return model;
	}

	@Override
	public IViewManager getViewManager()
	{
		return viewManager;
	}
	@Override
	public IBaseController getLoginController() {
		return loginController;
	}

	public FileDownloadManager getDownloadManager() {
		return downloadManager;
	}

	public void setDownloadManager(FileDownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public IBaseController getMainController() {
		return mainController;
	}

}
