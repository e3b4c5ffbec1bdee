/*
 * Declares what each request exposes to its sender: the HTTP request type, target URL, JSON body
 * string and its paired IResponse.
 */
package my.renvivex.tvbstarawards.request;

import my.renvivex.tvbstarawards.common.Common;
import my.renvivex.tvbstarawards.response.IResponse;

public interface IRequest {
	
	public Common.HttpReqType httpReqType();
	public String url();
	public String toJSONString();
	public IResponse getRespond();
}
