/*
 * Pairs a request with the listener for its response and an optional extra object.
 */
package my.renvivex.tvbstarawards.datastructure;

import my.renvivex.tvbstarawards.request.IRequest;
import my.renvivex.tvbstarawards.response.IResponseListener;

public class ServerRequest
{
	private IResponseListener responseListener = null;
	private IRequest request;
	private Object obj;
		
	/**
	 * Leaves obj null; setObject can attach it later.
	 */
	public ServerRequest(IRequest request, IResponseListener iResponseListener)
	{
		responseListener = iResponseListener;
		this.request = request;
	}
	
	/**
	 * Same as the two-argument constructor, but also stores the extra object.
	 */
	public ServerRequest(IRequest request, IResponseListener iResponseListener, Object obj)
	{
		responseListener = iResponseListener;
		this.request = request;
		this.obj = obj;
	}
	
	public IResponseListener getResponseListener()
	{
		return responseListener;
	}

	public IRequest getRequest()
	{
		return request;
	}
	
	public Object getObject()
	{
		return obj;
	}
	
	public void setObject(Object obj)
	{
		this.obj = obj;
	}
}
