package my.renvivex.tvbstarawards.view;

import android.os.Handler;

import my.renvivex.tvbstarawards.datastructure.AppData;

/**
 * Sends view commands to a screen. Each Handler parameter is the target Handler of an
 * ActivityContext.
 */
public interface IViewManager {

	public void goToScreen(Handler handler, Class<?> cls, AppData param);

	public void quit(ActivityContext context);

	public void closeAllActivities();

	public void destroyActivity(Handler handler);

	public void displayProgressBar(Handler handler, boolean isCancel);

	public void closeProgressBar(Handler handler);

	public void displayMessage(Handler handler, int textId, int imageId);

	public void displayMessage(Handler handler, String text, int imageId);
}
