/*
 * Holds one queued request: its command, its parameters or multipart object, its request type, its
 * content text and the listener to answer, all set and read through plain accessors.
 */
package my.renvivex.tvbstarawards.connection.http;

import java.util.HashMap;

import my.renvivex.tvbstarawards.response.OnResponseListener;
import my.renvivex.tvbstarawards.view.ActivityContext;

public class QueueInfo {
	
	private HashMap<String, String> params;
	private OnResponseListener<ActivityContext> mListener;
	/**
	 * Starts at -1 until setCommand is called, and mContent starts empty rather than null.
	 */
	private int mCommand = -1;
	private String mContent = "";
	private int requestType;
	/**
	 * Typed as Object, so whatever code receives it has to cast it to the expected model.
	 */
	private Object multipartParams;

	public Object getMultipartParams() {
		return multipartParams;
	}
	public void setMultipartParams(Object multipartParams) {
		this.multipartParams = multipartParams;
	}
	public HashMap<String, String> getParams() {
		return params;
	}
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	public void setContent(String content){
		mContent = content;
	}
	public String getContent(){
		return mContent;
	}
	
	public void setCommand(int command){
		mCommand = command;
	}
	public int getCommand(){
		return mCommand;
	}
	
	public void setListener(OnResponseListener<ActivityContext> listener){
		mListener = listener;
	}
	public OnResponseListener<ActivityContext> getListener(){
		return mListener;
	}
	
	
	/**
	 * Pre-defined request param
	 * @param command
	 * @return
	 */
	public HashMap<String, String> getRequestParam(int command) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The switch has only a default branch, so every command, -1 included, gets a fresh empty
		// map that is separate from the params field.
		switch (command) {
		default:

			break;
		}
		return params;
	}
	public int getRequestType() {
		return requestType;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

}
