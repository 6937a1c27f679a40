/*
 * Maps numeric error codes to named constants, and getError turns an int back into its constant.
 */
package hu.gs3.android.pfm.icsekklibrary.data.exception;

public enum ErrorCode {

    UNKNOWN(0),
    SERVER_ERROR(1),
    NO_INTERNET(2),
    LOGIN_ERROR(3),
    NO_CATEGORY(100),
    NO_TAG(200),
    ;

    private ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in order; a code with no constant, such as 5, yields UNKNOWN rather than
     * null.
     */
    public static ErrorCode getError(int code) {
        ErrorCode result = UNKNOWN;
        for (ErrorCode errorCode : values()) {
            if (errorCode.getCode() == code) {
                result = errorCode;
                break;
            }
        }
        return result;
    }

    private final int code;
}
