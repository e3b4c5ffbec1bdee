/*
 * Declares how a response turns a JSON payload string into its fields and carries an ErrorCode
 * result.
 */
package my.renvivex.tvbstarawards.response;

import my.renvivex.tvbstarawards.datastructure.ErrorCode;

public interface IResponse {
	public void parsePayloadData(String jsonData);
	public ErrorCode getErrorCode();
	public void setErrorCode(ErrorCode errorCode);
}
