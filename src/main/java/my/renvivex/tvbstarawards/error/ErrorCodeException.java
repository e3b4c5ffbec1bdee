package my.renvivex.tvbstarawards.error;

/**
 * ErrorCodeException Definition
 * Throw when catching an error.
 */
public class ErrorCodeException extends Exception {

    /**
     * Serial version
     */
    private static final long serialVersionUID = -5146083830138230872L;

    /**
     * Error code of exception
     */
    int mCode = 0;

    /**
     * Error type of exception
     */
    int mType = 0;

    /**
     * Constructor
     */
    public ErrorCodeException() {
        // Empty message rather than null, so getMessage() returns a string for this constructor.
        super("");
    }

    /**
     * Constructor
     * @param message :Message description
     */
    public ErrorCodeException(String message) {
        super(message);
    }

    /**
     * Constructor
     * @param message :Message description
     * @param code : Error code
     * @param type : Error type
     */
    public ErrorCodeException(String message, int code, int type) {
        // Code and type stay 0 with the shorter constructors, which means ERROR_UNKNOWN with
        // client type.
        super(message);
        mCode = code;
        mType = type;
    }

    public int getCode() {
        return mCode;
    }

    public int getType() {
        return mType;
    }
}
