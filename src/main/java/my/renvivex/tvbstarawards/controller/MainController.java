/*
 * Turns screen requests into queued network jobs and hands each reply back to the calling screen.
 * sendRequest picks a private method by the type of the request object. Each method builds a
 * response listener, shows a progress bar through the view manager, and fills a QueueInfo with a
 * fixed request type, the content and the listener before passing it to the model's sendRequest.
 * When the reply comes, the listener closes the progress bar, reads the reply body into one string
 * and posts it to the screen's Handler with the caller's command as the message code, or posts
 * 5001 on failure. The controllerManager from the base class gives every method the view manager
 * and the model.
 */
package my.renvivex.tvbstarawards.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import my.renvivex.tvbstarawards.connection.http.QueueInfo;
import my.renvivex.tvbstarawards.datastructure.ConnResponseData;
import my.renvivex.tvbstarawards.model.RegisterModel;
import my.renvivex.tvbstarawards.response.OnResponseListener;
import my.renvivex.tvbstarawards.view.ActivityContext;

/**
 * The class has no field of its own besides TAG. Only the caller's command number and the
 * ActivityContext's Handler tie a reply to its screen.
 */
public class MainController extends BaseController implements IBaseController
{
	/**
	 * Simple class name, used as the log tag and returned by getTag.
	 */
	private static final String TAG = MainController.class.getSimpleName();		
	
	public MainController(ControllerManager controllerManager)
	{
		super(controllerManager);
	}
	
	@Override
	public String getTag()
	{
		return TAG;
	}
	
	@Override
	public void sendRequest(int command, Object object, final ActivityContext context)
	{
		// The request goes out in the form its object has: a URL String, a String[] of URL and
		// progress flag, a HashMap of form fields, or a RegisterModel. Its reply arrives under
		// command. Any other object is only logged.
		if (object instanceof String)
		{
			requestData(command, object, context);
		}
		else if (object instanceof String[])
		{
			requestDataOptionPBar(command, object, context);
		}
		else if (object instanceof HashMap)
		{
			postData(command, object, context);
		}
		else if (object instanceof RegisterModel)
		{
			postPhotoUpload(command, context, object);
		}
		else
		{
			Log.i(TAG, "Incorrect request type.");
		}
	}
	
	/**
	 * Fetches the reply for a plain URL string. The command only labels the Handler message: the
	 * queued job carries 501 as both request type and command, whatever command the caller passed.
	 */
	private void requestData(final int command, Object object, final ActivityContext context)
	{
		OnResponseListener<ActivityContext> onDataResp = new OnResponseListener<ActivityContext>()
		{
			@Override
			protected void processResponse(ConnResponseData responseData)
			{
				final String RESPONSE_PARSER_TAG = "requestCategoryList";
				
				InputStream contentStream = null;
				// The Handler is read from the context when the reply arrives, not when the
				// request is made.
				Handler handler = context.getHandler();
				// The progress bar is closed before any message reaches the screen, on both the
				// success and the failure path.
				controllerManager.getViewManager().closeProgressBar(handler);
				
				if(responseData.getResult())
				{	
					Map<String, InputStream> map = responseData.getData();
					// contentStream ends as the value of the last entry visited, so with a
					// single-entry map it is that entry's body.
					for (Map.Entry<String, InputStream> entry : map.entrySet())
					{
						Log.i(TAG, RESPONSE_PARSER_TAG + " - received response for spinner list");
						entry.getKey().equals(command);
						contentStream = entry.getValue();
					}
					
					// InputStreamReader without a charset decodes the body with the platform
					// default charset.
					BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream));

					StringBuilder totalBuilder = new StringBuilder();
					String line;

					try
					{
						// readLine strips line breaks, so a body of "a\nb" becomes the message
						// string "ab".
						while ((line = reader.readLine()) != null)
						{
							totalBuilder.append(line);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// On a read error 5001 is posted in place of the reply.
						handler.sendMessage(handler.obtainMessage(5001));
						return;
					}
					
					// On success the message code is the caller's command and obj holds the whole
					// body as a String.
					Message msg = handler.obtainMessage(command);
					msg.obj = totalBuilder.toString();				
					
					handler.sendMessage(msg);

				}
				else
				{
					// A failed reply shows a "Connection Error" message and then posts 5001 with
					// no obj. A read error also posts 5001, so the screen cannot tell the two
					// apart by code.
					Log.i(TAG, RESPONSE_PARSER_TAG + " - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					controllerManager.getViewManager().displayMessage(handler, "Connection Error", -1);

					
					Message msg = handler.obtainMessage(5001);
					handler.sendMessage(msg);
				}
			}
		};

		// The bar is shown before the job is queued, and the listener closes it when the reply
		// arrives.
		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		onDataResp.setContext(context);
		
		// Request type and command are both 501 here. The other methods use 503 (postData), 502
		// (postPhotoUpload) and 504 (requestSecureData). The content is object cast to String, and
		// sendRequest only calls this method with a String.
		QueueInfo infor = new QueueInfo();
		infor.setRequestType(501);
		infor.setCommand(501);
		infor.setContent((String)object);
		infor.setListener(onDataResp);
		
		controllerManager.getModel().sendRequest(infor);		
	}
	
	/**
	 * Handles the reply the same way as requestData; only the queued request type and command
	 * differ, 504 instead of 501.
	 */
	private void requestSecureData(final int command, Object object, final ActivityContext context)
	{
		OnResponseListener<ActivityContext> onSecureDataResp = new OnResponseListener<ActivityContext>()
		{
			@Override
			protected void processResponse(ConnResponseData responseData)
			{
				final String RESPONSE_PARSER_TAG = "requestCategoryList";
				
				InputStream contentStream = null;
				Handler handler = context.getHandler();
				controllerManager.getViewManager().closeProgressBar(handler);
				
				if(responseData.getResult())
				{	
					Map<String, InputStream> map = responseData.getData();
					for (Map.Entry<String, InputStream> entry : map.entrySet())
					{
						Log.i(TAG, RESPONSE_PARSER_TAG + " - received response for spinner list");
						entry.getKey().equals(command);
						contentStream = entry.getValue();
					}
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream));

					StringBuilder totalBuilder = new StringBuilder();
					String line;

					try
					{
						while ((line = reader.readLine()) != null)
						{
							totalBuilder.append(line);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(5001));
						return;
					}
					
					Message msg = handler.obtainMessage(command);
					msg.obj = totalBuilder.toString();				
					
					handler.sendMessage(msg);

				}
				else
				{
					Log.i(TAG, RESPONSE_PARSER_TAG + " - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					controllerManager.getViewManager().displayMessage(handler, "Connection Error", -1);

					
					Message msg = handler.obtainMessage(5001);
					handler.sendMessage(msg);
				}
			}
		};

		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		onSecureDataResp.setContext(context);
		
		QueueInfo infor = new QueueInfo();
		infor.setRequestType(504);
		infor.setCommand(504);
		infor.setContent((String)object);
		infor.setListener(onSecureDataResp);
		
		controllerManager.getModel().sendRequest(infor);		
	}
	
	/**
	 * Works like requestData, but the String[] carries the URL at index 0 and a progress flag at
	 * index 1. An array shorter than two throws ArrayIndexOutOfBoundsException before anything is
	 * queued.
	 */
	private void requestDataOptionPBar(final int command, Object object, final ActivityContext context)
	{
		String[] param = (String[])object;
		final String url = param[0];
		final String pbar = param[1];
		
		OnResponseListener<ActivityContext> onDataResp = new OnResponseListener<ActivityContext>()
		{
			@Override
			protected void processResponse(ConnResponseData responseData)
			{
				final String RESPONSE_PARSER_TAG = "requestCategoryList";
				
				InputStream contentStream = null;
				Handler handler = context.getHandler();
				controllerManager.getViewManager().closeProgressBar(handler);
				
				if(responseData.getResult())
				{	
					Map<String, InputStream> map = responseData.getData();
					for (Map.Entry<String, InputStream> entry : map.entrySet())
					{
						Log.i(TAG, RESPONSE_PARSER_TAG + " - received response for spinner list");
						entry.getKey().equals(command);
						contentStream = entry.getValue();
					}
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream));

					StringBuilder totalBuilder = new StringBuilder();
					String line;

					try
					{
						while ((line = reader.readLine()) != null)
						{
							totalBuilder.append(line);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(5001));
						return;
					}
					
					Message msg = handler.obtainMessage(command);
					msg.obj = totalBuilder.toString();				
					
					handler.sendMessage(msg);

				}
				else
				{
					Log.i(TAG, RESPONSE_PARSER_TAG + " - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					controllerManager.getViewManager().displayMessage(handler, "Connection Error", -1);

					
					Message msg = handler.obtainMessage(5001);
					handler.sendMessage(msg);
				}
			}
		};

		// Only the exact lowercase "yes" shows the progress bar; "Yes" or "no" skip it. The
		// listener still calls closeProgressBar when the reply arrives.
		if(pbar.equals("yes"))
		{
			controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		}
		onDataResp.setContext(context);
		
		QueueInfo infor = new QueueInfo();
		// Queued as type 501, the same as requestData, because only the progress flag differs.
		infor.setRequestType(501);
		infor.setCommand(501);
		infor.setContent(url);
		infor.setListener(onDataResp);
		
		controllerManager.getModel().sendRequest(infor);		
	}
	
	/**
	 * Posts form fields. The HashMap names the target under the "url" key, and every other entry
	 * is sent as a parameter.
	 */
	private void postData(final int command, Object object, final ActivityContext context)
	{
		OnResponseListener<ActivityContext> postDataResp = new OnResponseListener<ActivityContext>()
		{
			@Override
			protected void processResponse(ConnResponseData responseData)
			{
				final String RESPONSE_PARSER_TAG = "requestCategoryList";
				
				InputStream contentStream = null;
				Handler handler = context.getHandler();
				controllerManager.getViewManager().closeProgressBar(handler);
				
				if(responseData.getResult())
				{	
					Map<String, InputStream> map = responseData.getData();
					for (Map.Entry<String, InputStream> entry : map.entrySet())
					{
						Log.i(TAG, RESPONSE_PARSER_TAG + " - received response for spinner list");
						entry.getKey().equals(command);
						contentStream = entry.getValue();
					}
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream));

					StringBuilder totalBuilder = new StringBuilder();
					String line;

					try
					{
						while ((line = reader.readLine()) != null)
						{
							totalBuilder.append(line);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(5001));
						return;
					}
					
					Message msg = handler.obtainMessage(command);
					msg.obj = totalBuilder.toString();				
					
					handler.sendMessage(msg);

				}
				else
				{
					Log.i(TAG, RESPONSE_PARSER_TAG + " - not result");
					controllerManager.getViewManager().closeProgressBar(handler);
					controllerManager.getViewManager().displayMessage(handler, "Connection Error", -1);

					
					Message msg = handler.obtainMessage(5001);
					handler.sendMessage(msg);
				}
			}
		};

		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		postDataResp.setContext(context);
		
		QueueInfo infor = new QueueInfo();
		infor.setRequestType(503);
		infor.setCommand(503);
		// This is an unchecked cast. Generic types are erased at run time, so a map with
		// non-String values passes here and fails only when a value is read as a String.
		HashMap<String, String> params = (HashMap<String, String>)object;
		String url = params.get("url");
		infor.setContent(url);
		infor.setListener(postDataResp);
		// The "url" key is removed from the caller's own map. If the same map is reused for a
		// second post, params.get("url") returns null.
		params.remove("url");
		infor.setParams(params);
		
		controllerManager.getModel().sendRequest(infor);		
	}
	
	/**
	 * Uploads a RegisterModel as multipart data to data.getUrl(). Unlike the other listeners, this
	 * one also receives progress reports, and it sends them to the screen under the same command
	 * as the final reply.
	 */
	private void postPhotoUpload(final int command, final ActivityContext context, Object object)
	{
		RegisterModel data = (RegisterModel)object;
		String email = data.getEMAIL();
	
		Log.d(TAG, "postPhotoUpload:- email "+email);
		OnResponseListener<ActivityContext> onReceiveResponse = new OnResponseListener<ActivityContext>()
		{
			@Override
			protected void processResponse(ConnResponseData responseData)
			{
				final String RESPONSE_PARSER_TAG = "postPhotoUpload";

				InputStream contentStream = null;
				Handler handler = context.getHandler();

				// Progress reports are checked before the result. They carry no body and leave the
				// progress bar open.
				if (responseData.ismIsProgressReport())
				{
					// A progress message has obj set to Boolean true and arg1 set to the progress
					// value, while the final reply has a String obj, so the screen tells them
					// apart by the type of obj. For example, progress 40 arrives as what=command,
					// obj=true, arg1=40.
					Message msg = handler.obtainMessage(command);
					msg.obj = responseData.ismIsProgressReport();
					msg.arg1 = responseData.getProgress();
					
					Log.d(TAG,"postPhotoUpload progress report: "+msg.arg1);
					
					handler.sendMessage(msg);
				}
				else
				{
					// Only the final reply closes the progress bar, not the progress reports.
					controllerManager.getViewManager().closeProgressBar(handler);

					if (responseData.getResult())
					{
						Map<String, InputStream> map = responseData.getData();
						for (Map.Entry<String, InputStream> entry : map.entrySet())
						{
							Log.i(TAG, RESPONSE_PARSER_TAG + " - received response ");
							entry.getKey().equals(command);
							contentStream = entry.getValue();
						}

						BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream));

						StringBuilder totalBuilder = new StringBuilder();
						String line;

						try
						{
							while ((line = reader.readLine()) != null)
							{
								totalBuilder.append(line);
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(5001));
							return;
						}

						Message msg = handler.obtainMessage(command);
						msg.obj = totalBuilder.toString();

						handler.sendMessage(msg);

					}
					else
					{
						Log.i(TAG, "requestCategoryList - not result");
						controllerManager.getViewManager().closeProgressBar(handler);
						controllerManager.getViewManager().displayMessage(handler, "Connection Error", -1);

						Message msg = handler.obtainMessage(5001);
						handler.sendMessage(msg);
					}
				}
			}
		};
								

		controllerManager.getViewManager().displayProgressBar(context.getHandler(), false);
		onReceiveResponse.setContext(context);

		QueueInfo infor = new QueueInfo();
		infor.setRequestType(502);
		infor.setCommand(502);
		infor.setContent(data.getUrl());
		infor.setListener(onReceiveResponse);
		// The whole RegisterModel is attached as multipart params; only its URL goes in as
		// content.
		infor.setMultipartParams(data);

		controllerManager.getModel().sendRequest(infor);
	}
}
