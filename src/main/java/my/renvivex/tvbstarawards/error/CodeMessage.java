/*
 * Collects integer error codes, grouped in blocks by area, plus two code types and two key
 * strings. ErrorCodeException carries a code and a type in separate fields, and DbHelper builds
 * one from ERROR_DB_OPEN and CODE_TYPE_CLIENT.
 */
package my.renvivex.tvbstarawards.error;

public class CodeMessage {

    /**
     * Type of code.
     * CODE_TYPE_CLIENT is 0, the same as ErrorCodeException's default type, so an exception built
     * without a type reads as client.
     */
    public static final int CODE_TYPE_CLIENT        = 0;
    /**
     * ERROR_UNKNOWN and ERROR_CONNECTION_LOST reuse 0 and 1, so a code and a type can't be told
     * apart by value alone and must be read from their own fields.
     */
    public static final int CODE_TYPE_SERVER        = 1;

    /**
     * String constants.
     */
    public static final String STR_ERROR_CODE                           = "err_code";
    public static final String STR_ERROR_MSG                            = "err_message";

    // error code
    public static final int ERROR_UNKNOWN                               = 0;
    public static final int ERROR_CONNECTION_LOST						= 1;

    /**
     * Codes are grouped by thousands: 1000s for requests, 2000 for JSON parsing, 3000 for events,
     * 4000s for the database, 5000s for login and version, 6000 for broadcast, 7000 for memo.
     */
    public static final int ERROR_REQUEST_TIMEOUT                       = 1000;
    public static final int ERROR_REQUEST_THREAD                        = 1001;
    public static final int ERROR_REQUEST_OUT_MEMORY					= 1002;
    public static final int ERROR_REQUEST_SENDING_DATA                  = 1003;

    public static final int ERROR_JSON_PARSE                            = 2000;

    public static final int ERROR_EVENT_CONNECT                         = 3000;

    public static final int ERROR_SQLITE_DATABASE                       = 4000;
    /**
     * Error code when database open fail.
     */
    public static final int ERROR_DB_OPEN                               = 4001;
    public static final int ERROR_LOGIN_PORT_RANGE                      = 5000;
    public static final int ERROR_LOGIN_INVALID_SERVER_URL              = 5001;
    public static final int ERROR_LOGIN_INVALID_EXT_URL                 = 5002;
    public static final int ERROR_APPLICATION_VERSION                   = 5003;

    public static final int ERROR_BROADCAST_FAILED                      = 6000;

    public static final int ERROR_MEMO_MAX_POINTS_REACHED               = 7000;

    // users
    /**
     * user cannot login
     */
    public static final int LOGIN_INVALID_USER                          = 21002;

    /**
     * user cannot login
     */
    public static final int LOGIN_DEVICE_NOT_ACTIVATED                  = 21008;

    /**
     * user cannot activate
     */
    public static final int ACCOUNT_HAD_BEEN_ACTIVATED                  = 21100;

    /**
     * user cannot activate
     */
    public static final int INVALID_ACTIVATION_CODE                     = 21101;

    /**
     * user cannot activate
     */
    public static final int DEVICE_HAD_BEEN_ACTIVATED                   = 21102;

    /**
     * Value 3 lies outside the thousand-based blocks and the 21000-range user codes, so it isn't
     * one of those grouped codes.
     */
    public static final int SERVER_MAX_CLIENT_LOGIN_ERR                 = 3;

}
