/*
 * Handles the home screen content request. For protocol 106 it shows a progress bar and queues a
 * QueueInfo with the model. When the response arrives, the listener reads the returned stream into
 * one string and posts it to the activity's Handler as a Message whose what is the protocol. Any
 * other protocol is ignored.
 */
package my.renvivex.tvbstarawards.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.connection.http.QueueInfo;
import my.renvivex.tvbstarawards.datastructure.ConnResponseData;
import my.renvivex.tvbstarawards.response.OnResponseListener;
import my.renvivex.tvbstarawards.view.ActivityContext;

public class HomeScreenController extends BaseController implements IBaseController {
	private static final String TAG = HomeScreenController.class.getSimpleName();

	@Override
	public String getTag() {
		return TAG;
	}

	public HomeScreenController(ControllerManager controllerManager) {
		super(controllerManager);
	}

	@Override
	public void sendRequest(final int protocol, final Object data, ActivityContext context){
		switch (protocol) {
		case 106:
			requestHomeScreenContent(protocol, data, context);
			break;
		default:
			break;
		}
		
	}

	/**
	 * The listener is an anonymous OnResponseListener that reads its activity context from
	 * this.context, so setContext has to run before the request is queued.
	 */
	private void requestHomeScreenContent(final int protocol,final Object data, ActivityContext context){
		OnResponseListener<ActivityContext> onHomeScreenContentResp = new OnResponseListener<ActivityContext>(){
			@Override
			protected void processResponse(ConnResponseData data){
				Map.Entry<String,InputStream> map;
				InputStream content = null;
				ActivityContext context = this.context;
				Handler handler = context.getHandler();
				if (data.getResult()){
					// Keeps the stream of the last map entry; if the map is empty, content stays
					// null.
					for (Iterator iterator = data.getData().entrySet().iterator(); iterator.hasNext();){
						map=(Map.Entry<String,InputStream>)iterator.next();
						Log.i(HomeScreenController.TAG, "requestCategoryList - received response for spinner list");
						// the comparison result is not used; the last entry's stream is read
						map.getKey().equals(protocol);
						content = map.getValue();
					}
					
					// readLine strips line terminators and the lines are appended with no
					// separator, so a body of "a\nb" is delivered as "ab".
					BufferedReader r = new BufferedReader(new InputStreamReader(content));
			         StringBuilder total = new StringBuilder();
			         String line;
			         try {
						while ((line = r.readLine()) != null) {
						     total.append(line);
						 }
						// On success the progress bar is not closed here; closing it is left to
						// the handler that receives this message.
						Message msg = handler.obtainMessage(protocol);
						msg.obj = total.toString();
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						controllerManager.getViewManager().closeProgressBar(handler);
						// On a read error the handler still gets a message with the protocol code
						// but with obj left null, so the handler has to treat a null obj as a
						// failure.
						handler.sendMessage(handler.obtainMessage(protocol));
					}
			         
					
				}else{
					Log.i(HomeScreenController.TAG, "requestCategoryList - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					// Shows the app_name string resource with -1 as the second argument.
					controllerManager.getViewManager().displayMessage(handler,
							R.string.app_name, -1);
					Message msg = handler.obtainMessage(protocol);
					handler.sendMessage(msg);
				}
			}
		};
		
		// The progress bar is shown before the request is queued, so it is already visible when
		// the response closes it.
		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		onHomeScreenContentResp.setContext(context);
		
		QueueInfo infor = new QueueInfo();
		infor.setCommand(protocol);
		infor.setListener(onHomeScreenContentResp);
		controllerManager.getModel().sendRequest(infor);
	}

}
