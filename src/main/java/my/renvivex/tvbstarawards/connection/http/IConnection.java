/*
 * Contract implemented by Connection: the calls returning ConnResponseData hand back the response
 * stream, while the boolean calls keep the body text for getRespBody.
 */
package my.renvivex.tvbstarawards.connection.http;

import java.util.HashMap;

import my.renvivex.tvbstarawards.datastructure.ConnResponseData;

public interface IConnection {
	    
		public ConnResponseData httpPost(String urlStr, HashMap<String, String> requestParameters);
		public boolean httpPostRequest(String host, String urlStr, String data);
		public boolean httpGet(String host, String urlStr, String data);
		public ConnResponseData httpRequest(String addr);
		public String getRespBody();
		public ConnResponseData httpSecureRequest(String addr);

}
