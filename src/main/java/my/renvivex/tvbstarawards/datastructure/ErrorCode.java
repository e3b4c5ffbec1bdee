/*
 * Pairs each numeric error code with a fixed message and looks constants up by either one.
 */
package my.renvivex.tvbstarawards.datastructure;

public enum ErrorCode
{
	OK(0, "OK"),
	NG(-1, "NG"),
	USER_ALREADY_LOGIN(-2, "User already login"),
	DLNA_CLIENT_NOT_EXIST(404, "Dlna client is not exist."),
	FILE_NAME_TOO_LONG(-4, "Failed: file name too long"),
	INVALID_IP(-5, "Host IP is null or empty"),
	HTTP_REQUEST_FAILED(-6, "HttpRequestFailed"),
	TIME_OUT(-8, "Time out"),
	DOWNLOAD_FAIL(-9,"Download Fail"),
	CONNECTION_LOST(-10,"Connection lost"),
	LOGIN_FAIL(-11, "Login Fail"),
	SAMBA_SERVER_ERROR(30001, "Error Samba Server"),
	DIRECTORY_NOT_FOUND(30002, "Directory not found"),
	FILE_NOT_FOUND(30003, "File not found");

	private final int value;
	private final String messaage;

	ErrorCode(int code, String message)
	{
		this.value = code;
		this.messaage = message;
	}

	public int value()
	{
		return value;
	}

	public String message()
	{
		return messaage;
	}

	/**
	 * Returns the constant whose value matches. Every value is distinct, and an unknown one such
	 * as -3 falls back to NG (-1).
	 */
	public static ErrorCode parseErrorCode(int value)
	{
		for (ErrorCode code : values())
		{
			if (code.value() == value)
				return code;
		}
		return NG;
	}

	/**
	 * Matches the message exactly and case-sensitively. "time out" or a null message returns NG.
	 */
	public static ErrorCode parseErrorCode(String message)
	{
		for (ErrorCode code : values())
		{
			if (code.message().equals(message))
				return code;
		}
		return NG;
	}
}
