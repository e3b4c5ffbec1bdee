/*
 * Handles login-related requests. sendRequest dispatches on the request code: 102 goes to
 * requestLogin, and any other code is logged and ignored. requestLogin stores the LoginInfo in the
 * MemoryModel singleton, shows a progress bar and binds the activity context to a response
 * listener. Each listener here follows the same pattern: on success it reads the last response
 * entry into one string and posts it to the activity's Handler with the request code, and on
 * failure it closes the progress bar, shows a message and posts an empty message. requestData
 * differs: it closes the progress bar first, uses 5001 as its error code, and queues command 503
 * with a string payload.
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
import my.renvivex.tvbstarawards.datastructure.LoginInfo;
import my.renvivex.tvbstarawards.model.MemoryModel;
import my.renvivex.tvbstarawards.response.OnResponseListener;
import my.renvivex.tvbstarawards.view.ActivityContext;

public class LoginController extends BaseController implements
		IBaseController {
	private static final String TAG = LoginController.class.getSimpleName();

	public LoginController(ControllerManager controllerManager) {
		super(controllerManager);
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void sendRequest(final int requestType, final Object obj, final ActivityContext context) {
		switch (requestType) {
		case 102:
			requestLogin(requestType, context, obj);
			break;
			
		default:
			Log.i(TAG, "Incorrect request type.");
			break;
		}
	}


	
	private void requestLogin(final int requestType, final ActivityContext context, final Object obj) {
		// A payload that is not a LoginInfo throws ClassCastException here; a null payload skips
		// everything below.
		LoginInfo loginInfo = (LoginInfo) obj;
		if(loginInfo != null){
			OnResponseListener<ActivityContext> onLoginResp = new OnResponseListener<ActivityContext>() {
				@Override
				protected void processResponse(ConnResponseData data) {
					Map.Entry<String,InputStream> map;
					InputStream content = null;
					ActivityContext context = this.context;
					Handler handler = context.getHandler();
					if (data.getResult()){
						for (Iterator iterator = data.getData().entrySet().iterator(); iterator.hasNext();){
							map=(Map.Entry<String,InputStream>)iterator.next();
							Log.i(LoginController.TAG, "requestCategoryList - received response for spinner list");
							// the comparison result is not used; the last entry's stream is read
							map.getKey().equals(requestType);
							content = map.getValue();
						}
						
						BufferedReader r = new BufferedReader(new InputStreamReader(content));
				         StringBuilder total = new StringBuilder();
				         String line;
				         try {
							while ((line = r.readLine()) != null) {
							     total.append(line);
							 }
							Message msg = handler.obtainMessage(requestType);
							msg.obj = total.toString();
							handler.sendMessage(msg);
						} catch (IOException e) {
							// An IOException is only printed here; the handler gets no message for
							// this request and the progress bar stays up.
							e.printStackTrace();
						}
				         
						
					}else{
						Log.i(LoginController.TAG, "requestCategoryList - not result");
						controllerManager.getViewManager().closeProgressBar(handler);
						controllerManager.getViewManager().displayMessage(handler,
								R.string.app_name, -1);
						Message msg = handler.obtainMessage(requestType);
						handler.sendMessage(msg);
					}
				}
				
			};
			// The login details are kept in MemoryModel before the progress bar is shown.
			MemoryModel.getInstance().setLoginInfo(loginInfo);
			controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
			onLoginResp.setContext(context);
		}

	}

	private void requestData(final int requestType, final Object obj, ActivityContext context) {
		OnResponseListener<ActivityContext> onDataResp = new OnResponseListener<ActivityContext>() {
			@Override
			protected void processResponse(ConnResponseData data){
				Map.Entry<String,InputStream> map;
				InputStream content = null;
				ActivityContext context = this.context;
				Handler handler = context.getHandler();
				// The progress bar is closed before the result is checked, so both the success and
				// the failure path close it; the failure path closes it a second time below.
				controllerManager.getViewManager().closeProgressBar(handler);
				if (data.getResult()){
					for (Iterator iterator = data.getData().entrySet().iterator(); iterator.hasNext();){
						map=(Map.Entry<String,InputStream>)iterator.next();
						Log.i(LoginController.TAG, "requestCategoryList - received response for spinner list");
						// the comparison result is not used; the last entry's stream is read
						map.getKey().equals(requestType);
						content = map.getValue();
					}
					
					BufferedReader r = new BufferedReader(new InputStreamReader(content));
			         StringBuilder total = new StringBuilder();
			         String line;
			         try {
						while ((line = r.readLine()) != null) {
						     total.append(line);
						 }
						Message msg = handler.obtainMessage(requestType);
						msg.obj = total.toString();
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						// The error is reported as code 5001 rather than requestType, so the
						// handler can tell a failed read apart from a normal reply.
						handler.sendMessage(handler.obtainMessage(5001));
					}
			         
					
				}else{
					Log.i(LoginController.TAG, "requestCategoryList - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					controllerManager.getViewManager().displayMessage(handler,
							"Connection Error", -1);
					Message msg = handler.obtainMessage(5001);
					handler.sendMessage(msg);
				}
			}
		};
		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		onDataResp.setContext(context);
		
		QueueInfo infor = new QueueInfo();
		// Both the request type and the command are fixed at 503, whatever requestType was passed
		// in.
		infor.setRequestType(503);
		infor.setCommand(503);
		// The payload is cast to String, so obj must be a String or null here.
		infor.setContent((String) obj);
		infor.setListener(onDataResp);
		controllerManager.getModel().sendRequest(infor);
	}
	
	/**
	 * Synchronized on the controller instance, so two calls to this method never run at the same
	 * time.
	 */
	private synchronized void requestLogout(final int requestType, final ActivityContext context, final Object obj) {
		OnResponseListener<ActivityContext> onLogoutResp = new OnResponseListener<ActivityContext>() {
			@Override
			protected void processResponse(ConnResponseData data) {
				Map.Entry<String,InputStream> map;
				InputStream content = null;
				ActivityContext context = this.context;
				Handler handler = context.getHandler();
				if (data.getResult()){
					for (Iterator iterator = data.getData().entrySet().iterator(); iterator.hasNext();){
						map=(Map.Entry<String,InputStream>)iterator.next();
						Log.i(LoginController.TAG, "requestCategoryList - received response for spinner list");
						// the comparison result is not used; the last entry's stream is read
						map.getKey().equals(requestType);
						content = map.getValue();
					}
					
					BufferedReader r = new BufferedReader(new InputStreamReader(content));
			         StringBuilder total = new StringBuilder();
			         String line;
			         try {
						while ((line = r.readLine()) != null) {
						     total.append(line);
						 }
						Message msg = handler.obtainMessage(requestType);
						msg.obj = total.toString();
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
			         
					
				}else{
					Log.i(LoginController.TAG, "requestCategoryList - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					controllerManager.getViewManager().displayMessage(handler,
							R.string.app_name, -1);
					Message msg = handler.obtainMessage(requestType);
					handler.sendMessage(msg);
				}
			}
		};

		// The context is bound before the progress bar is shown; in either order it has to be set
		// before the listener's processResponse runs.
		onLogoutResp.setContext(context);
		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
	}


}
