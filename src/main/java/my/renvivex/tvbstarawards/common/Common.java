/*
 * Two enums shared across the app: media kinds and HTTP request methods.
 */
package my.renvivex.tvbstarawards.common;

public class Common {

	public enum MediaType {
		Audio, Video, Photo
	}

	public enum HttpReqType {
		GET, POST
	}
}
