/*
 * Turns view commands into Handler messages for the screens registered with the controller
 * manager. Each method obtains a Message carrying a code from 401 to 406 and sends it to the given
 * Handler, and BaseActivity.handleMessage carries it out on that Handler's thread. Screen data
 * travels in the message's Bundle as an AppParcel under the key BaseActivity reads.
 */
package my.renvivex.tvbstarawards.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import my.renvivex.tvbstarawards.controller.ControllerManager;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.AppParcel;

public class ViewManager implements IViewManager {

	private ControllerManager controllerManager = null;

	public ViewManager(ControllerManager controllerManager) {
		this.controllerManager = controllerManager;
	}

	public void goToScreen(Handler handler, Class<?> cls, AppData param) {
		// start activity message
		Message msg = handler.obtainMessage(403, cls);

		// Bundle the data from the parcel
		if (param != null) {
			// param is non-null here, so the Bundle is never null; message 403 copies it into the
			// new activity's extras.
			msg.setData(setDataToBundle(param));
		}

		handler.sendMessage(msg);
	}

	public void quit(ActivityContext context) {
		// A null context is ignored and nothing is sent.
		if (context != null) {
			Handler handler = context.getHandler();
			// quit message
			Message msg = handler.obtainMessage(401);
			handler.sendMessage(msg);
		}
	}

	public void closeAllActivities() {
		// Locks the map object itself while iterating, so code that changes the map under the same
		// lock cannot alter it mid-loop.
		synchronized (controllerManager.getAllActivityContext()) {
			for (ActivityContext context : this.controllerManager
					.getAllActivityContext().values()) {
				// destroy activity message
				Message msg = context.getHandler().obtainMessage(402);
				// Fragment contexts are registered too, and their Handlers forward 402 to the host
				// activity, so an activity may receive it more than once.
				context.getHandler().sendMessage(msg);
			}
		}
	}

	public void destroyActivity(Handler handler) {
		Message msg = handler.obtainMessage(402);
		handler.sendMessage(msg);
	}

	public void displayProgressBar(Handler handler, boolean isCancel) {
		Message msg = handler.obtainMessage(404);
		// Autoboxed to Boolean, which case 404 casts back.
		msg.obj = isCancel;
		handler.sendMessage(msg);
	}
	
	public void closeProgressBar(Handler handler) {
		Message msg = handler.obtainMessage(405);
		handler.sendMessage(msg);
	}

	public void displayMessage(Handler handler, int textId, int imageId) {
		// obj stays null, so the toast takes its text from arg1 as a string resource and its image
		// from arg2.
		Message msg = handler.obtainMessage(406, textId, imageId);
		handler.sendMessage(msg);
	}

	public void displayMessage(Handler handler, String text, int imageId) {
		// arg1 is left at its default and is not read, because obj holds the text; an imageId of
		// -1 keeps the layout's default image.
		Message msg = handler.obtainMessage(406, text);
		msg.arg2 = imageId;
		handler.sendMessage(msg);
	}

	// ==================================private
	// method=========================================================
	private Bundle setDataToBundle(AppData appData) {
		// Uses the same key as BaseActivity.setDataToBundle, so a Bundle built by either can be
		// read by the other side.
		Bundle bundle = null;
		if (appData != null) {
			bundle = new Bundle();
			AppParcel infoparcel = new AppParcel();
			infoparcel.setValue(appData);
			bundle.putParcelable(AppParcel.class.getSimpleName(), infoparcel);
		}
		return bundle;
	}
}
