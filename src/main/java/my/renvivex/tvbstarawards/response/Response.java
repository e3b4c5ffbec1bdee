/*
 * Base class that stores a response's ErrorCode; it reads as ErrorCode.NG until setErrorCode
 * records another result.
 */
package my.renvivex.tvbstarawards.response;

import my.renvivex.tvbstarawards.datastructure.ErrorCode;

public class Response {	
	private ErrorCode errorInfo =  ErrorCode.NG;
	
	public ErrorCode getErrorCode() {
		return errorInfo;
	}

	public void setErrorCode(ErrorCode errorInfo) {
		this.errorInfo = errorInfo;
	}
}
