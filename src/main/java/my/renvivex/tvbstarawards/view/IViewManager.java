package my.renvivex.tvbstarawards.view;

import android.os.Handler;

import my.renvivex.tvbstarawards.datastructure.AppData;

/**
 * Sends view commands to a screen. The Handler parameters named tag are the target Handler of an
 * ActivityContext.
 */
public interface IViewManager {

	public void goToScreen(Handler tag, Class<?> cls, AppData param);

	public void quit(ActivityContext context);

	public void closeAllActivities();

	public void destroyActivity(Handler tag);

	public void displayProgressBar(Handler tag, boolean isCancel);

	public void closeProgressBar(Handler tag);

	public void displayMessage(Handler tag, int textId, int imageId);

	public void displayMessage(Handler tag, String text, int imageId);
}
