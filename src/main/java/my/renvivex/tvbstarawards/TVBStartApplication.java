package my.renvivex.tvbstarawards;

import android.app.Application;

import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import my.renvivex.tvbstarawards.controller.ControllerManager;
import my.renvivex.tvbstarawards.db.DbHelper;
import my.renvivex.tvbstarawards.error.ErrorCodeException;
import my.renvivex.tvbstarawards.model.ModelManager;

/**
 * The app's start wiring: creates the model and controller managers, the image loader and the
 * database before any screen runs.
 */
public class TVBStartApplication extends Application {

	private static TVBStartApplication mInstance;
	private static Tracker mGaTracker;
	private ControllerManager controllerManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// AppPref, DbHelper and LocationMonitor read the instance when they are first loaded.
		mInstance = this;
		ModelManager modelManager = new ModelManager();
		modelManager.initialize();
		controllerManager = new ControllerManager(modelManager);
		controllerManager.initialize();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mGaTracker = new Tracker();
		try {
			DbHelper.getInstance().open();
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}

	public static TVBStartApplication getInstance() {
		return mInstance;
	}

	public ControllerManager getControllerManager() {
		return controllerManager;
	}

	public static Tracker getGaTracker() {
		return mGaTracker;
	}
}
