/*
 * Single callback through which a ConnResponseData is handed to its listener.
 */
package my.renvivex.tvbstarawards.response;

import my.renvivex.tvbstarawards.datastructure.ConnResponseData;

public interface IResponseListener {
	public void onResponse(ConnResponseData respData);
}
