/*
 * Holds the per-screen state a controller uses to reach a screen: a tag, the Handler that receives
 * view command messages, and the AppData the screen was opened with.
 */
package my.renvivex.tvbstarawards.view;

import android.os.Handler;

import my.renvivex.tvbstarawards.datastructure.AppData;

public class ActivityContext {

	protected String tag = null;
	protected Handler handler = null;
	protected AppData data = new AppData();
	
	public ActivityContext(String tag, Handler handler) {
		this.tag = tag;
		this.handler = handler;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public void setData(AppData data) {
		this.data = data;
	}
	
	public AppData getData() {
		return data;
	}
}
