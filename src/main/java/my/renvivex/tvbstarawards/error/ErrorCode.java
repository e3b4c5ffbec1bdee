/*
 * Repeats the type values, key strings and database codes of CodeMessage with identical numbers,
 * such as 4001 for a failed open, and adds an err_type key and code 10002. DbHelper throws with
 * CodeMessage's constants, which equal these.
 */
package my.renvivex.tvbstarawards.error;

/**
 * This class consists of exclusively static error codes.
 */
public class ErrorCode {
    /**
     * Type of error code
     */
    public static final int ERROR_TYPE_CLIENT                       = 0;
    public static final int ERROR_TYPE_SERVER                       = 1;

    /**
     * String constants.
     */
    public static final String STR_ERROR_CODE           = "err_code";
    public static final String STR_ERROR_MSG            = "err_message";
    public static final String STR_ERROR_TYPE           = "err_type";

    public static final int ERROR_UNKNOWN 				                                = 0;

    public static final int ERROR_SQLITE_DATABASE                                       = 4000;
    public static final int ERROR_DB_OPEN                                               = 4001;

    public static final int ERROR_LOCATION_SERVICE_OFF                                  = 10002;
}
